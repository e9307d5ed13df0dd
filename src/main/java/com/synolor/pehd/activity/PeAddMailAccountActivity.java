/*
 * Collects a mail address, password, incoming and outgoing server names and ports, an SSL choice
 * and optional name and signature fields, and turns them into a MailInfo record for a new account.
 * Listener and handler classes in another package are given this activity, and they reach its
 * private views and steps through public static accessors such as createAccountFrom,
 * getReceiveServer and getProgressDialog. onCreate builds the title bar, then the views, then the
 * listeners. The save listener leads to createAccount, which checks the network and the inputs and
 * looks for a matching stored account; it then either posts message 1 to an AddAccountHandler and
 * shows a progress dialog, or shows a toast. Orientation changes show or hide the two side
 * regions.
 */
package com.synolor.pehd.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;
import com.synolor.pehd.widget.LineEditText;

import unnamed.AccountCreateHandler;
import unnamed.AccountUtil;
import unnamed.AccountUtil2;
import unnamed.AccountClickListener;
import unnamed.AccountFocusListener;
import unnamed.AccountSaveListener;
import unnamed.AddAccountHandler;
import unnamed.CloseClickListener;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.MailAddressWatcher;
import unnamed.MailInfo;
import unnamed.PasswordToggleListener;

public class PeAddMailAccountActivity extends BaseActivity {
    private static final String tag = "" == null ? "PeAddMailActivity" : "";
    private final static Logger logger = Logger.create("PeAddMailAccountActivity");
	
    private LinearLayout personalSettingsLayout;
    private LinearLayout netSettingsLayout;
    private LinearLayout moreSettings;
	private LineEditText mailAddressInput;
    private EditText password;
    private EditText receiveServer;
    private EditText receivePort;
    private EditText sendServer;
    private EditText sendPort;
    private CheckBox useReceive;
    private CheckBox useSsl;
    private EditText accountName;
    private EditText showName;
    private EditText signature;
    private CheckBox showPassword;
    private LinearLayout leftRegion;
    private LinearLayout rightRegion;
    private int orientation;
    private final int portrait = 1;
    private final int landscape = 2;
    private String savedAddress;
    /**
     * Holds the dialog opened by showProgressDialog. It stays null until the first save that
     * passes every check, and getProgressDialog hands it out even while it is null.
     */
    private ProgressDialog progressDialog;
    
    /**
     * 验证邮箱地址；
     * @param v
     */
	public static boolean isValidEmailFrom(
			PeAddMailAccountActivity activity, EditText v) {
		// Static bridge so listener classes can run the private check. The result depends only on
		// mailAddressInput, not on v.
		return activity.isValidEmail(v);
	}
    
    private boolean isValidEmail(EditText v) {  
        return mailAddressInput.getText().toString().matches("([\\w-\\.\\\\+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }
    
	/**
	 * Must run after setContentView and the custom title feature in onCreate, because it finds the
	 * title bar views by id. Cancel goes to CloseClickListener and the ok button to
	 * AccountSaveListener, each built with this activity.
	 */
	private void initTitleBar() {
        //设置头部标题；
        TextView mTitle = (TextView) findViewById(R.id.standard_titlebar_text);
        mTitle.setText(R.string.add_mail_account);
        //取消按钮监听器；
        LinearLayout mCancel = (LinearLayout) findViewById(R.id.standard_titlebar_back);
        mCancel.setOnClickListener(new CloseClickListener(this));
        //保存按钮监听器；
        TextView mOk =  (TextView) findViewById(R.id.standard_titlebar_ok);
        // Places the completion drawable above the ok text; the zeros leave the other three sides
        // without a drawable.
        mOk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_account_complete_bt, 0, 0);
        mOk.setOnClickListener(new AccountSaveListener(this));
    }
    
	/**
     * 显示网络设置控件；
     */
    public static void showNetSettingsFrom(PeAddMailAccountActivity activity) {
		activity.showNetSettings();
	}
    
    public static LineEditText getMailAddressInput(
			PeAddMailAccountActivity peAddMailAccountActivity) {
		return peAddMailAccountActivity.mailAddressInput;
	}

	/**
	 * Swaps the expander row for the network and personal sections. Nothing in this class hides
	 * those sections again.
	 */
	private void showNetSettings() {
		moreSettings.setVisibility(View.GONE);
        netSettingsLayout.setVisibility(View.VISIBLE);
        personalSettingsLayout.setVisibility(View.VISIBLE);
	}
    
    public static EditText getReceiveServer(
			PeAddMailAccountActivity activity) {
		return activity.receiveServer;
	}

	/**
	 * Every view field is assigned here, so this must run after setContentView and before
	 * bindListeners or any static accessor is used. addressWatcher is already non-null here,
	 * because field initializers run when the activity is constructed, before onCreate.
	 */
	private void initViews() {
        moreSettings = (LinearLayout) findViewById(R.id.show_more_settings);
        netSettingsLayout = (LinearLayout) findViewById(R.id.layout_add_mail_net_set);
        personalSettingsLayout = (LinearLayout) findViewById(R.id.personal_setting);
        mailAddressInput = (LineEditText) findViewById(R.id.mailadress);
        mailAddressInput.addTextChangedListener(addressWatcher);
        password = (EditText) findViewById(R.id.psw);
        receiveServer = (EditText) findViewById(R.id.pe_get_service);
        receivePort = (EditText) findViewById(R.id.pe_get_port);
        sendServer = (EditText) findViewById(R.id.pe_send_service);
        sendPort = (EditText) findViewById(R.id.pe_send_port);
        useReceive = (CheckBox) findViewById(R.id.pe_use_receive);
        useSsl = (CheckBox) findViewById(R.id.pe_use_ssl);
        accountName = (EditText) findViewById(R.id.pe_set_mailname);
        showName = (EditText) findViewById(R.id.pe_show_name);
        signature = (EditText) findViewById(R.id.pe_my_sign);
        showPassword = (CheckBox) findViewById(R.id.add_mail_show_psw);
        leftRegion = (LinearLayout) findViewById(R.id.left_region);
        rightRegion = (LinearLayout) findViewById(R.id.right_region);
    }
    
	public static EditText getSendServer(
			PeAddMailAccountActivity activity) {
		return activity.sendServer;
	}

	/**
	 * Dereferences moreSettings, mailAddressInput and showPassword, so initViews must have run
	 * first.
	 */
	private void bindListeners() {
        moreSettings.setOnClickListener(new AccountClickListener(this));
        //给邮箱地址输入框添加焦点改变监听器；
        mailAddressInput.setOnFocusChangeListener(new AccountFocusListener(this));
        showPassword.setOnCheckedChangeListener(new PasswordToggleListener(this));
    }

	public static EditText getReceivePort(
			PeAddMailAccountActivity activity) {
		return activity.receivePort;
	}

	public static void createAccountFrom(PeAddMailAccountActivity activity) {
		activity.createAccount();
	}

	private void createAccount() {
		// The && short-circuits: when checkNetwork returns false, validateInputs does not run and
		// no field errors are shown.
		if(DialogUtils.checkNetwork(this) && validateInputs()) {
        	// Called with the application context rather than this activity, before the new record
        	// is built.
        	AccountUtil2.deleteAllAccounts(PeApplication.appContext);
            // The primary account id is stored as the new account's parent (folderId).
            long type = AccountUtil.getPrimaryAccountId(super.getContentResolver());
            
            MailInfo mi = new MailInfo();
            //邮箱地址
            savedAddress = mailAddressInput.getText().toString();
            mi.account = mailAddressInput.getText().toString();
            // The password is carried in folderName, the send port in level, the receive port in
            // type, the send server in displayName and the receive server in subject. Any code
            // that reads this MailInfo must use the same mapping.
            mi.folderName = password.getText().toString();
            // validateInputs only proves the ports are non-empty, so text such as abc, or a number
            // beyond int range, throws here. Both ports then fall back together. With send port
            // 465 and receive port x, level is first set to 465, then parsing type fails, so level
            // is overwritten with 25 and type becomes 110.
            try {
                mi.level = Integer.parseInt(sendPort.getText().toString());
                mi.type = Integer.parseInt(receivePort.getText().toString());
            } catch (NumberFormatException e) {
                mi.level = 25;
                mi.type = 110;
            }
            mi.displayName = sendServer.getText().toString();
            mi.subject = receiveServer.getText().toString();
            // One checkbox sets both flagged and read. useReceive is not read anywhere in this
            // method.
            mi.flagged = mi.read = useSsl.isChecked();
            mi.folderId = type;
            mi.status = 1;
            mi.order = 1;
            mi.label = showName.getText().toString().trim();
            mi.path = accountName.getText().toString().trim();
            mi.remote = signature.getText().toString().trim();
            
            // Looks for an existing account with this address and password under the primary id.
            // On a match, nothing is posted and only the toast appears.
            boolean result = AccountUtil.hasAccountWithAddress(super.getContentResolver(), mi.account, 
            		mi.folderName,type);
            if (!result) {
            	// Queues message 1 on a new AddAccountHandler built with the record, then opens
            	// the progress dialog.
            	new AddAccountHandler(this, mi, null).sendEmptyMessage(1);
            	showProgressDialog();
            } else {
                Toast.makeText(this, R.string.create_exit, Toast.LENGTH_LONG).show();
            }
        } 
	}

	public static EditText getSendPort(PeAddMailAccountActivity activity) {
		return activity.sendPort;
	}
	
    /**
     * Checks every field without stopping at the first failure, so all errors show at once, and
     * clears an earlier error with setError(null) when a field now passes. Only emptiness is
     * tested for the password, servers and ports. A single space counts as filled, and port text
     * is not checked to be numeric here.
     */
    private boolean validateInputs() {
    	boolean flag = true;
    	if(!isValidEmail(mailAddressInput)) {
    		mailAddressInput.setError(getString(R.string.mistake));
    		flag = false;
    	}else {
    		mailAddressInput.setError(null);
    	}
    	
    	if(password.getText().toString().length() == 0) {
    		password.setError(getString(R.string.notnull));
    		flag = false;
    	}else {
    		password.setError(null);
    	}
    	
    	if(receiveServer.getText().toString().length() == 0) {
    		receiveServer.setError(getString(R.string.notnull));
    		flag = false;
    	}else {
    		receiveServer.setError(null);
    	}
    	
    	if(receivePort.getText().toString().length() == 0) {
    		receivePort.setError(getString(R.string.notnull));
    		flag = false;
    	}else {
    		receivePort.setError(null);
    	}
    	
    	if(sendServer.getText().toString().length() == 0) {
    		sendServer.setError(getString(R.string.notnull));
    		flag = false;
    	}else {
    		sendServer.setError(null);
    	}
    	
    	if(sendPort.getText().toString().length() == 0) {
    		sendPort.setError(getString(R.string.notnull));
    		flag = false;
    	}else {
    		sendPort.setError(null);
    	}
    	
    	return flag;
    }

	public static CheckBox getShowPassword(
			PeAddMailAccountActivity activity) {
		return activity.showPassword;
	}
	
    /**
     * Shows an indeterminate dialog with the title and body strings. The reference is kept so
     * getProgressDialog can return it.
     */
    private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, getString(R.string.str_dialog_title), 
				getString(R.string.str_dialog_body), true);
	}

	public static EditText getPassword(PeAddMailAccountActivity activity) {
    	return activity.password;
    }
	
    public static ProgressDialog getProgressDialog(PeAddMailAccountActivity activity) {
    	return activity.progressDialog;
    }

	/**
	 * Created at construction, before onCreate, so initViews can attach it.
	 */
	private TextWatcher addressWatcher = new MailAddressWatcher(this);
    /**
     * Also created at construction; getHandler exposes it to the helper classes.
     */
    private Handler handler = new AccountCreateHandler(this);
    
    public static Handler getHandler(PeAddMailAccountActivity activity) {
		return activity.handler;
	}

    /**
     * Reads the current configuration rather than a passed one, so it also works from onResume.
     * Landscape shows both side regions and portrait hides them; any other value, such as
     * undefined, leaves them as they were.
     */
    public void updateLayoutForOrientation() {
        orientation = getResources().getConfiguration().orientation;
        switch(orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                leftRegion.setVisibility(View.VISIBLE);
                rightRegion.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                leftRegion.setVisibility(View.GONE);
                rightRegion.setVisibility(View.GONE);
                break;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The activity adds itself to the shared accountActivities list before anything else, even
    	// before super.onCreate.
    	PePublicAccountListActivity.accountActivities.add(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt for the custom
        // title after it. Only then can initTitleBar find the title views.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pe_addmail_account_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.pe_standard_ok_title_bar);
        initTitleBar();

        initViews();
        bindListeners();

    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Applies the orientation layout each time the activity comes to the foreground, including
    	// the first start, because onCreate does not apply it.
    	updateLayoutForOrientation();
    }
}
