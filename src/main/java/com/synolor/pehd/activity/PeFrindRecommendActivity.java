package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.FriendRecommendHandler;
import unnamed.RecommendClearClickListener;
import unnamed.RecommendFriendTask;
import unnamed.RecommendReceiver;

/**
 * Friend recommend tab. Its send and drop actions arrive as broadcasts from PeMoreFunctionActivity,
 * and it reports whether sending is possible back by broadcast.
 */
public class PeFrindRecommendActivity extends BaseActivity {

    private Context context;
    private EditText inputView;
    private TextView titleLabel;
    private FriendRecommendHandler recommendHandler;
    private BroadcastReceiver actionReceiver = new RecommendReceiver(this);

    public static void forwardSend(PeFrindRecommendActivity activity) {
        activity.sendRecommend();
    }

    public static void forwardShowDropConfirm(PeFrindRecommendActivity activity) {
        activity.showDropConfirm();
    }

    public static void onRecommendSuccess(PeFrindRecommendActivity activity) {
        activity.hideKeyboard();
    }

    public static void setRecommendEnabled(PeFrindRecommendActivity activity, boolean enabled) {
        activity.broadcastSendState(enabled);
    }

    public static EditText getInputView(PeFrindRecommendActivity activity) {
        return activity.inputView;
    }

    /**
     * These actions must match the filter in PeMoreFunctionActivity.registerSendStateReceiver.
     */
    private void broadcastSendState(boolean enabled) {
        Intent intent;
        if (enabled) {
            intent = new Intent("frind.recommend.send.enable");
        } else {
            intent = new Intent("frind.recommend.send.unable");
        }
        sendBroadcast(intent);
    }

    /**
     * Posts the typed recipients; sending stays unavailable until the answer comes back.
     */
    private void sendRecommend() {
        NetworkInfo info = ((ConnectivityManager) PeApplication.appContext.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            Toast.makeText(PeApplication.appContext, R.string.check_up_network, Toast.LENGTH_LONG).show();
            return;
        }
        String recipients = this.inputView.getText().toString().trim();
        if (TextUtils.isEmpty(recipients)) {
            Toast.makeText(PeApplication.appContext, R.string.frind_recommend_empty, Toast.LENGTH_LONG).show();
            return;
        }
        new RecommendFriendTask(this.recommendHandler, recipients).start();
        broadcastSendState(false);
    }

    private void showDropConfirm() {
        new AlertDialog.Builder(this).setTitle(R.string.more_function_friend_recommend).setMessage(R.string.frind_recommend_drop_confirm)
                .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.dialog_ok, new RecommendClearClickListener(this))
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }

    private void hideKeyboard() {
        ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(this.inputView.getWindowToken(), 0);
    }

    /**
     * Receives the send and drop taps broadcast by PeMoreFunctionActivity. Registered in onCreate
     * and unregistered in onDestroy.
     */
    public void registerSendReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("frind.recommend.send.mail");
        intentFilter.addAction("frind.recommend.drop.mail");
        registerReceiver(this.actionReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.actionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.inputView.clearFocus();
        this.titleLabel.setFocusable(true);
        this.titleLabel.setFocusableInTouchMode(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.recommendHandler = new FriendRecommendHandler(this, null);
        registerSendReceivers();
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.pe_frind_recommend_activity);
        this.titleLabel = (TextView) findViewById(R.id.recommend_titlelabel);
        this.inputView = (EditText) findViewById(R.id.recommend_content);
    }
}
