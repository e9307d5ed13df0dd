/*
 * A feedback editor shown as a tab of PeMoreFunctionActivity. It receives that parent's send and
 * drop broadcasts through OpinionFeedbackReceiver, and tells the parent whether sending is allowed
 * with the "opinon.feedback.send.enable"/"unable" broadcasts its parent registers for. onCreate
 * builds, once, a device-info header from Build fields and the client version. Sending checks the
 * network, joins the header and the typed text, and posts them through a FeedbackSendRequest
 * thread that reports to FeedbackHandler. A CharLimitWatcher observes the editor.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.AppConstants;
import unnamed.CharLimitWatcher;
import unnamed.ClearTextClickListener;
import unnamed.DataReportUtil;
import unnamed.FeedbackHandler;
import unnamed.FeedbackSendRequest;
import unnamed.OpinionFeedbackReceiver;

public class PeOpinonFeadbackActivity extends BaseActivity {

    /**
     * Set to this in onCreate and used in onPause to reach the input method service.
     */
    private Context context;
    private EditText contentEdit;
    private FeedbackHandler mailSender;
    /**
     * Built once in onCreate as label-value lines, each ending in a newline. It is prepended to
     * every submitted feedback body.
     */
    private StringBuffer headerInfo;
    private TextView titleLabel;
    private BroadcastReceiver sendStateReceiver = new OpinionFeedbackReceiver(this);
    private TextWatcher contentWatcher = new CharLimitWatcher(this);

    public static void forwardSend(PeOpinonFeadbackActivity activity) {
        activity.sendFeedback();
    }

    public static void forwardSetSendEnabled(PeOpinonFeadbackActivity activity, boolean enabled) {
        activity.broadcastSendState(enabled);
    }

    public static void forwardShowDropConfirm(PeOpinonFeadbackActivity activity) {
        activity.showDropConfirm();
    }

    public static StringBuffer getHeaderInfo(PeOpinonFeadbackActivity activity) {
        return activity.headerInfo;
    }

    public static EditText getContentEdit(PeOpinonFeadbackActivity activity) {
        return activity.contentEdit;
    }

    /**
     * true sends the enable action and false the disable action. The parent's receiver uses these
     * to show or hide its send bar.
     */
    private void broadcastSendState(boolean enabled) {
        Intent intent;
        if (enabled) {
            intent = new Intent("opinon.feedback.send.enable");
        } else {
            intent = new Intent("opinon.feedback.send.unable");
        }
        sendBroadcast(intent);
    }

    /**
     * A missing or unavailable network shows a toast and sends nothing. Otherwise the body is the
     * header followed by the editor text. After starting the request, it counts the submission and
     * broadcasts the disable action, so the parent's send bar hides until something enables it
     * again.
     */
    private void sendFeedback() {
        NetworkInfo info = ((ConnectivityManager) PeApplication.appContext.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null) {
            Toast.makeText(PeApplication.appContext, R.string.check_up_network, Toast.LENGTH_LONG).show();
            return;
        } else if (!info.isAvailable()) {
            Toast.makeText(PeApplication.appContext, R.string.check_up_network, Toast.LENGTH_LONG).show();
            return;
        }
        StringBuffer body = new StringBuffer();
        body.append(this.headerInfo.toString()).append(this.contentEdit.getText().toString());
        new FeedbackSendRequest(this.mailSender, body.toString()).start();
        DataReportUtil.reportFeedbackCount();
        broadcastSendState(false);
    }

    private void showDropConfirm() {
        // OK runs ClearTextClickListener and Cancel just closes the dialog.
        new AlertDialog.Builder(this).setTitle("\u610f\u89c1\u53cd\u9988").setMessage("\u662f\u5426\u653e\u5f03\u672c\u6b21\u64cd\u4f5c").setIcon(17301543).setPositiveButton(R.string.dialog_ok, new ClearTextClickListener(this)).setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * Receives the parent's send and drop actions, which PeMoreFunctionActivity broadcasts from
     * its feedback action bar.
     */
    public void registerSendReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("opinon.feedback.send.mail");
        intentFilter.addAction("opinon.feedback.drop.mail");
        registerReceiver(this.sendStateReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.sendStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the editor's focus and makes the title label focusable, so focus can rest on the
        // label instead of the editor.
        this.contentEdit.clearFocus();
        this.titleLabel.setFocusable(true);
        this.titleLabel.setFocusableInTouchMode(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler and the receiver are set up before super.onCreate and before any view
        // exists, so a send broadcast arriving before setContentView would find contentEdit still
        // null.
        this.mailSender = new FeedbackHandler(this, null);
        registerSendReceivers();
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.pe_opinon_feadback_activity);
        this.headerInfo = new StringBuffer();
        String osVersion = Build.VERSION.RELEASE;
        String phoneVendor = Build.DEVICE;
        String phoneModel = Build.MODEL;
        String phoneBrand = Build.BRAND;
        String softVendor = AppConstants.CLIENT_VERSION;
        // With brand B, model M and release R, the header reads: firm label + "B\n", telversion
        // label + "M\n", operating_system label + "android\n", osversion label + "R\n", and
        // thesoftversion label + CLIENT_VERSION + "\n".
        this.headerInfo.append(getString(R.string.firm)).append(phoneBrand).append("\n").append(getString(R.string.telversion)).append(phoneModel).append("\n").append(getString(R.string.operating_system)).append("android").append("\n").append(getString(R.string.osversion)).append(osVersion).append("\n").append(getString(R.string.thesoftversion)).append(softVendor).append("\n");
        this.titleLabel = (TextView) findViewById(R.id.titlelabel);
        this.contentEdit = (EditText) findViewById(R.id.mailcontent);
        this.contentEdit.addTextChangedListener(this.contentWatcher);
    }
}
