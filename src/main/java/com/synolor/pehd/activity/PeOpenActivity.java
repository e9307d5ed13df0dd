/*
 * A start-up screen that sets its title from the "fee_type" extra and prepares a data helper and
 * an SmsSettingWaiter wired to a DialogButtonListener. It then registers a receiver for the
 * register-finish and register-enter broadcasts and starts a SplashThread. The static forwarders
 * let outside code reach the private steps: waitAndSync pauses 3 seconds and then asks
 * MailTaskDispatcher to fetch account headers, with results routed to an OpenActivityHandler.
 * routeStartup runs ProviderSetup.checkAndSetup when MailUtil.isFirstRun() is true, and opens the
 * guide page otherwise. onDestroy stops the waiter and removes the receiver.
 */
package com.synolor.pehd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.ChoiceListener;
import unnamed.DialogButtonListener;
import unnamed.MailNavigator;
import unnamed.MailTaskDispatcher;
import unnamed.MailUtil;
import unnamed.Logger;
import unnamed.OpenActivityHandler;
import unnamed.OpenActivityHelper;
import unnamed.ProviderSetup;
import unnamed.RegisterStatusReceiver;
import unnamed.ResultHandler;
import unnamed.SmsSettingWaiter;
import unnamed.SplashThread;

public class PeOpenActivity extends BaseActivity {

    private static final Logger logger = Logger.create("PeOpenActivity");
    private static final String tag = "" == null ? "PeOpenActivity" : "";
    private BroadcastReceiver finishReceiver = null;
    private int feeType;
    private OpenActivityHelper dataHelper;
    private SmsSettingWaiter syncManager;
    private ChoiceListener callback = new DialogButtonListener(this);

    public static OpenActivityHelper getDataHelper(PeOpenActivity activity) {
        return activity.dataHelper;
    }

    public static int getFeeType(PeOpenActivity activity) {
        return activity.feeType;
    }

    public static void callLaunchNextAndFinish(PeOpenActivity activity) {
        activity.launchNextAndFinish();
    }

    public static void callWaitAndSync(PeOpenActivity activity) {
        activity.waitAndSync();
    }

    public static SmsSettingWaiter getSyncManager(PeOpenActivity activity) {
        return activity.syncManager;
    }

    public static void forwardRouteStartup(PeOpenActivity activity) {
        activity.routeStartup();
    }

    /**
     * Runs ProviderSetup.initialize before finish(), so the next step is set up while this
     * activity closes.
     */
    private void launchNextAndFinish() {
        ProviderSetup.initialize(this);
        finish();
    }

    /**
     * Blocks its calling thread for 3000 ms, so calling it on the main thread would freeze the UI
     * for that time. An interrupt only ends the wait early, and the header fetch still starts.
     */
    private void waitAndSync() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        ResultHandler resultHandler = new ResultHandler(new OpenActivityHandler(this, null));
        MailTaskDispatcher.getInstance(PeApplication.appContext).fetchAccountHeaders(resultHandler);
    }

    private void routeStartup() {
        if (MailUtil.isFirstRun()) {
            ProviderSetup.checkAndSetup(this);
        } else {
            MailNavigator.openGuidePage((Context) this);
        }
    }

    /**
     * The receiver is created once and reused. unregisterFinishReceiver nulls the field, so
     * registering and unregistering can be repeated in pairs.
     */
    private void registerFinishReceiver() {
        if (this.finishReceiver == null) {
            this.finishReceiver = new RegisterStatusReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pe_action_register_finish");
        intentFilter.addAction("pe_action_register_enter");
        registerReceiver(this.finishReceiver, intentFilter);
    }

    private void unregisterFinishReceiver() {
        if (this.finishReceiver != null) {
            unregisterReceiver(this.finishReceiver);
            this.finishReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the waiter and removes the receiver before the base class teardown runs.
        this.syncManager.stop();
        unregisterFinishReceiver();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.feeType = getIntent().getIntExtra("fee_type", 0);
        requestWindowFeature(7);
        setContentView(R.layout.pe_open_activity);
        getWindow().setFeatureInt(7, R.layout.pe_standard_text_title_bar);
        TextView textView = (TextView) findViewById(R.id.standard_titlebar_text);
        // A fee_type of 0 (also the default when the extra is missing) uses the string resource.
        // Any other value uses the inline literal title.
        if (this.feeType == 0) {
            textView.setText(R.string.pe_open_activity_title);
        } else {
            textView.setText("\u5f00\u901a\u4f53\u9a8c\u7248139Pad\u90ae\u7bb1\u5ba2\u6237\u7aef");
        }
        this.dataHelper = new OpenActivityHelper(this, null);
        // The listener is attached here, before SplashThread starts, so any early callback from
        // the waiter has a target.
        this.syncManager = new SmsSettingWaiter(this);
        this.syncManager.setListener(this.callback);
        registerFinishReceiver();
        new SplashThread(this).start();
    }
}
