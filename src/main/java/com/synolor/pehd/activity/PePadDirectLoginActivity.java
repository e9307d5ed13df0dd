/*
 * A login screen for a single mail domain. The user types an account name, which gets domainSuffix
 * appended, and a password. LoginButtonWatcher watches both fields, and the login button starts
 * disabled. A login click needs a network and two non-blank fields. It then shows an indeterminate
 * progress dialog, builds a MailInfo with MailUtils.createAccount, and sends message 1 to a
 * LoginHandler. The get-password view opens passwordUrl in a viewer app. A FirstFetchReceiver for
 * "first_fatch_maill" is registered in onCreate and unregistered in onDestroy.
 */
package com.synolor.pehd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synolor.pehd.R;

import unnamed.DialogUtils;
import unnamed.FirstFetchReceiver;
import unnamed.LoginButtonWatcher;
import unnamed.LoginHandler;
import unnamed.Logger;
import unnamed.MailInfo;
import unnamed.MailUtils;

public class PePadDirectLoginActivity extends Activity implements View.OnClickListener {
    private static final Logger logger = Logger.create("PePadDirectLoginActivity");
    private static final String tag = "" == null ? "PePadDirectLoginActivity" : "";
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView domainSuffixView;
    private TextView getPasswordView;
    private TextView registerView;
    private Button loginButton;
    /**
     * passwordUrl is opened by the get-password view. domainSuffix is both displayed beside the
     * account field and appended to the typed name in onClick. registerLinkHtml is rendered as a
     * tappable link in setupViews.
     */
    private String passwordUrl = "http://mail.provider.example/webmail/password/";
    private String domainSuffix = "@mailbox.example";
    private String registerLinkHtml = "<a href=\"http://mail.provider.example/webmail/reg/?clientid=YOUR_CLIENT_ID\">\u514d\u8d39\u6ce8\u518c</a>";
    private ProgressDialog progressDialog;
    public boolean loginInProgress = false;
    BroadcastReceiver firstFetchReceiver = new FirstFetchReceiver(this);
    private TextWatcher inputWatcher = new LoginButtonWatcher(this);

    /**
     * These static accessors expose private state to outside code such as the watcher and receiver
     * built on this activity.
     */
    public static boolean isInputFilled(PePadDirectLoginActivity activity) {
        return activity.inputsFilled();
    }

    public static Button getLoginButton(PePadDirectLoginActivity activity) {
        return activity.loginButton;
    }

    public static ProgressDialog getProgressDialog(PePadDirectLoginActivity activity) {
        return activity.progressDialog;
    }

    private void bindViews() {
        this.accountEdit = (EditText) findViewById(R.id.pe_139_account);
        this.passwordEdit = (EditText) findViewById(R.id.pe_139_pw);
        this.domainSuffixView = (TextView) findViewById(R.id.pe_139_suf);
        this.getPasswordView = (TextView) findViewById(R.id.pe_get_pw);
        this.registerView = (TextView) findViewById(R.id.pe_139_register);
        this.loginButton = (Button) findViewById(R.id.login_bt);
    }

    /**
     * The progress dialog is shown before the null checks. From onClick neither argument can be
     * null, because both come from string concatenation or toString, so the LoginHandler path is
     * always taken there.
     */
    private void performLogin(String account, String password) {
        showProgress();
        if (account != null) {
            if (password != null) {
                MailInfo info = MailUtils.createAccount(account, password, 0, 0L);
                new LoginHandler(this, info).sendEmptyMessage(1);
                return;
            }
            return;
        }
    }

    private void setupViews() {
        this.domainSuffixView.setText(this.domainSuffix);
        this.domainSuffixView.setTextColor(getResources().getColor(R.color.mail_list_fromorto));
        this.registerView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what makes the anchor produced by Html.fromHtml
        // respond to taps.
        this.registerView.setText(Html.fromHtml(this.registerLinkHtml));
        this.accountEdit.addTextChangedListener(this.inputWatcher);
        // 3 is InputType.TYPE_CLASS_PHONE, so the account field opens a phone-style numeric
        // keypad.
        this.accountEdit.setInputType(3);
        this.passwordEdit.addTextChangedListener(this.inputWatcher);
        this.getPasswordView.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        // Starts disabled. Only the watcher attached to both fields can enable it.
        this.loginButton.setEnabled(false);
    }

    private void showProgress() {
        // The final true makes the dialog indeterminate. It is kept in a field so outside code can
        // dismiss it through getProgressDialog.
        this.progressDialog = ProgressDialog.show(this, getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true);
    }

    private void registerFetchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("first_fatch_maill");
        registerReceiver(this.firstFetchReceiver, filter);
    }

    /**
     * Fields are trimmed first, so a field of only spaces counts as empty. For example, account "
     * " returns false even though its length is 2.
     */
    private boolean inputsFilled() {
        String account = this.accountEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();
        if ("".equals(account.trim()) || "".equals(password.trim())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pe_get_pw:
                if (DialogUtils.checkNetworkWithToast(this)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.passwordUrl));
                    startActivity(intent);
                    return;
                }
                return;
            case R.id.login_bt:
                // The suffix is appended before any check, so a typed "abc" becomes "abc" followed
                // by domainSuffix. The network check runs first, and the fields are checked only
                // when it passes.
                String account = this.accountEdit.getText().toString() + this.domainSuffix;
                String password = this.passwordEdit.getText().toString();
                if (DialogUtils.checkNetworkWithToast(this) && inputsFilled()) {
                    performLogin(account, password);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.pe_direct_login);
        bindViews();
        setupViews();
        registerFetchReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in registerFetchReceiver.
        unregisterReceiver(this.firstFetchReceiver);
    }
}
