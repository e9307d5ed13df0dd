/*
 * Adds a mail account from just an address and a password, with MailUtils.createAccount filling in
 * the rest, plus optional display name, account name and signature. The domain passed in the
 * launching intent is looked up in the publicservers table. Its comma-separated list lands in the
 * static domains array, and a suggestions array of the same length backs the address field's
 * drop-down. Helper classes are given this activity and use the static accessors to reach its
 * views, lists, handler and private steps. onCreate builds the window and views, loads the
 * domains, then binds the listeners; onPause and onResume keep a resumed flag and reopen the
 * drop-down if it was open at the pause.
 */
package com.synolor.pehd.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;
import com.synolor.pehd.provider.PeDatabaseHelper;

import unnamed.AccountUtil;
import unnamed.AccountUtil2;
import unnamed.AddMailActionListener;
import unnamed.AddMailCancelListener;
import unnamed.AddMailHandler;
import unnamed.AddMailOkListener;
import unnamed.AddMailResultHandler;
import unnamed.DialogUtils;
import unnamed.EmailFocusListener;
import unnamed.EmailTextWatcher;
import unnamed.Logger;
import unnamed.MailAccountInfo;
import unnamed.MailInfo;
import unnamed.MailUtils;
import unnamed.PasswordVisibilityListener;

/**
 * 根据自己的邮箱帐号添加账号;
 */
public class PeAddMailActivity extends BaseActivity {
    private static final String tag = "" == null ? "PeAddMailActivity" : "";
    private final static Logger logger = Logger.create("PeAddMailActivity");
    //公共邮箱域名及其后缀名；
    private static String[] domains = new String[] {};
    //公共邮箱域名；
    private static String[] suggestions = null;
    //接入该邮箱的域名；
    private String domain;
	//最上面有加号的部分；
    private LinearLayout moreSettings;
    //个人信息布局；
    private LinearLayout personalSettings;
    //左边界框；
    private LinearLayout leftRegion;
    //右边界框；
    private LinearLayout rightRegion;
    private EditText accountName;
    private EditText showName;
    private EditText signature;
    //屏幕布局变化量；
    private int orientation;
    private final int portrait = 1;
    private final int landscape = 2;
    
    private AutoCompleteTextView mailAddressInput;
    private EditText password;
    private CheckBox showPassword;
    
    /**
     * Set by queryDomains from PeDatabaseHelper.getInstance, and null until a domain lookup runs.
     */
    private PeDatabaseHelper databaseHelper;
    /**
     * Public, and assigned by showProgressDialog; it stays null until the first accepted save.
     */
    public ProgressDialog progressDialog = null;
	/**
	 * True from loadDomains during onCreate and between onResume and onPause; isResumed exposes
	 * it.
	 */
	private boolean resumed = false;
	/**
	 * Remembers across a pause whether the address drop-down was open, so onResume can reopen it.
	 */
	private boolean dropDownWasShowing = false;

    public static void showPersonalSettingsFrom(PeAddMailActivity activity) {
    	activity.showPersonalSettings();
    }
    
    /**
     * @Description: 验证用户输入的邮箱是否正确；
     * @param v
     * @return
     */
    public static boolean isValidEmailFrom(PeAddMailActivity activity, EditText v) {
    		// Bridge for helper classes; the check reads mailAddressInput and ignores v.
    		return activity.isValidEmail(v);
    }
    
    private boolean isValidEmail(EditText v) {
        return mailAddressInput.getText().toString().matches("([\\w-\\.\\\\+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }
    
    public static AutoCompleteTextView getMailAddressInput(
			PeAddMailActivity peAddMailActivity) {
		return peAddMailActivity.mailAddressInput;
	}

	/**
	 * Returns the shared static array itself, not a copy, so every caller sees the result of the
	 * most recent loadDomains from any instance.
	 */
	public static String[] getDomains() {
		return domains;
	}
	
	public static CheckBox getShowPassword(PeAddMailActivity activity) {
		return activity.showPassword;
	}
	
	/**
	 * Null until the first loadDomains; after that, it is the same array that
	 * setupSuggestionAdapter passes to the adapter.
	 */
	public static String[] getSuggestions() {
		return suggestions;
	}

	public static EditText getPassword(PeAddMailActivity activity) {
		return activity.password;
	}

    /**
     * Dereferences moreSettings, mailAddressInput and showPassword, so setupLayout must have run
     * first.
     */
    private void bindListeners() {
        moreSettings.setOnClickListener(new AddMailOkListener(this));
        //给邮箱地址输入框添加焦点改变监听器；
        mailAddressInput.setOnFocusChangeListener(new EmailFocusListener(this));
        //给显示密码复选框添加状态改变监听器；
        showPassword.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    }
    
    /**
     * Order matters. The window feature comes before setContentView and the title bar after it,
     * the domain extra is read before loadDomains uses it in onCreate, and the views exist before
     * the text watcher is attached.
     */
    private void setupLayout() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pe_addmail_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_standard_ok_title_bar);
        initTitleBar();
        readDomainFromIntent();
        initViews();
        addTextWatcher();
    }
    
    public static boolean isResumed(PeAddMailActivity peAddMailActivity) {
		return peAddMailActivity.resumed;
	}
    
    /**
     * Example: a row holding a.com,b.com gives domains of length 2 and a suggestions array of two
     * nulls. With no domain extra or no matching row, both arrays are empty. Because both are
     * static, a later instance replaces the lists for every instance.
     */
    private void loadDomains() {
        String[] found = domain == null ? null : queryDomains();
        domains = found == null ? new String[] {} : found;
        suggestions = new String[domains.length];
        resumed = true;
    }

    public static void setupSuggestionAdapterFrom(PeAddMailActivity activity) {
		activity.setupSuggestionAdapter();
	}

	private void addTextWatcher() {
		mailAddressInput.addTextChangedListener(new EmailTextWatcher(this));
	}

	public static void createAccountFrom(PeAddMailActivity activity) {
		activity.createAccount();
	} 
    
    public static Handler getHandler(PeAddMailActivity activity) {
		return activity.handler;
	}

	/**
	 * The adapter is built from whatever suggestions array exists now. If loadDomains later
	 * assigns a new array, this adapter keeps the old one until this method runs again.
	 */
	private void setupSuggestionAdapter(){
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(PeAddMailActivity.this, 
        		R.layout.addcount_dropdown_singlecolumn, R.id.mailadress_drop, suggestions);
        mailAddressInput.setAdapter(adapter);
    }
    
    
    /**
     * 从数据库中加载公共邮箱域名及其后缀名；
     * @return
     */
    private synchronized String[] queryDomains() {
    	// This local array shadows the static field; loadDomains stores the result into the field.
    	String domains[] = null;
        String columns[] = {"domain"};
        String selection[] = {this.domain};
        String table = "publicservers";
        databaseHelper = PeDatabaseHelper.getInstance(this);
        SQLiteDatabase dataBase = databaseHelper.getWritableDatabase();
        // The extra is passed as the LIKE argument with no wildcards added, so it matches a whole
        // stored domain value, ignoring ASCII case. Any % or _ inside it act as wildcards.
        Cursor cursor = dataBase.query(table, columns, "domain like ?", selection, null, null, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read. With no row, null is returned and
                // loadDomains turns it into an empty array.
                if (cursor.moveToNext()) {
                    //注:域名字段以逗号分割;
                    domains = cursor.getString(0).split(",");
                }
            } finally {
                // Closing in finally releases the cursor even if reading or splitting throws.
                cursor.close();
            }
        }
        return domains;
    }
    
    private void initTitleBar() {
        //设置头部标题；
        TextView mTitle = (TextView) findViewById(R.id.standard_titlebar_text);
        mTitle.setText(R.string.add_mail_account);
        //取消按钮监听器；
        LinearLayout mCancel = (LinearLayout) findViewById(R.id.standard_titlebar_back);
        mCancel.setOnClickListener(new AddMailCancelListener(this));
        //保存按钮监听器；
        TextView mOk =  (TextView) findViewById(R.id.standard_titlebar_ok);
        mOk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_account_complete_bt, 0, 0);
        mOk.setOnClickListener(new AddMailActionListener(this));
    }
    
    private void readDomainFromIntent() {
    	// Null when the launching intent carries no domain extra, and then loadDomains skips the
    	// query.
    	domain = super.getIntent().getStringExtra("domain");
    }

	private void initViews() {
        moreSettings = (LinearLayout) findViewById(R.id.show_more_settings);
        personalSettings = (LinearLayout) findViewById(R.id.personal_setting);
        mailAddressInput = (AutoCompleteTextView) findViewById(R.id.mailadress);
        // Shifts the drop-down two pixels below the field.
        mailAddressInput.setDropDownVerticalOffset(2);
        password = (EditText) findViewById(R.id.psw);
        showPassword = (CheckBox) findViewById(R.id.add_mail_show_psw);
        accountName = (EditText) findViewById(R.id.pe_set_mailname);
        showName = (EditText) findViewById(R.id.pe_show_name);
        signature = (EditText) findViewById(R.id.pe_my_sign);
        leftRegion = (LinearLayout) findViewById(R.id.left_region);
        rightRegion = (LinearLayout) findViewById(R.id.right_region);
    }
    
	/**
     * 显示个人信息设置界面；
     */
    private void showPersonalSettings() {
        // Hides the expander row and shows the personal fields. Nothing in this class reverses
        // this.
        moreSettings.setVisibility(View.GONE);
        personalSettings.setVisibility(View.VISIBLE);
    }
    
	private void createAccount() {
		// The && short-circuits: with no network, validateInputs does not run and no field errors
		// appear.
		if(DialogUtils.checkNetwork(this) && validateInputs()) {
	    	AccountUtil2.deleteAllAccounts(PeApplication.appContext);
            MailAccountInfo mailAccountInfo = new MailAccountInfo();
            mailAccountInfo.account = mailAddressInput.getText().toString();
            mailAccountInfo.password = password.getText().toString();
            // The primary account id is passed to MailUtils.createAccount, set again as folderId,
            // and used to scope the duplicate check.
            long accountId = AccountUtil.getPrimaryAccountId(super.getContentResolver());
            // Only the address and password come from the form here, with 1 as the third argument.
            // The assignments below override whatever createAccount put in those fields.
            MailInfo mailInfo = MailUtils.createAccount(
            		mailAccountInfo.account, mailAccountInfo.password, 1, accountId);
            mailInfo.label = showName.getText().toString().trim();
            mailInfo.path = accountName.getText().toString().trim();
            mailInfo.remote = signature.getText().toString().trim();
            mailInfo.order = 1;
            mailInfo.folderId = accountId;
            
            boolean result = AccountUtil.hasAccountWithAddress(super.getContentResolver(), 
            		mailAccountInfo.account, mailAccountInfo.password, accountId);
            // On a match with the same address and password, nothing is posted and only the toast
            // appears.
            if(!result) {
            	// Queues message 1 on a new AddMailHandler built with the record, then shows the
            	// progress dialog.
            	new AddMailHandler(this, mailInfo, null).sendEmptyMessage(1);
            	showProgressDialog();
            } else {
                Toast.makeText(this, R.string.create_exit, Toast.LENGTH_LONG).show();
            }
		}
	}
	
	/**
	 * Unlike the full account form, the password is trimmed before the empty test, so a password
	 * of only spaces fails. createAccount still stores the untrimmed text.
	 */
	private boolean validateInputs() {
    	boolean flag = true;
    	if(!isValidEmail(mailAddressInput)) {
    		mailAddressInput.setError(getString(R.string.mistake));
    		flag = false;
    	}else {
    		mailAddressInput.setError(null);
    	}
        if(password.getText().toString().trim().length() == 0) {
        		password.setError(getString(R.string.notnull));
        		flag = false;
        	}else {
        		password.setError(null);
        	}
        	
        return flag;
    }
	
    private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, getString(R.string.str_dialog_title), 
				getString(R.string.str_dialog_body), true);
		// Tapping outside the dialog does not close it.
		progressDialog.setCanceledOnTouchOutside(false);
	}

    /**
     * Created at construction, before onCreate; getHandler exposes it to the helper classes.
     */
    private Handler handler = new AddMailResultHandler(this);
    
    /**
     * Landscape shows both side regions and portrait hides them; any other orientation value
     * leaves them unchanged.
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
    public void onCreate(Bundle savedInstanceState) {
    	// The activity adds itself to the shared accountActivities list before super.onCreate
    	// runs.
    	PePublicAccountListActivity.accountActivities.add(this);
        super.onCreate(savedInstanceState);
        setupLayout();
        loadDomains();
        bindListeners();
    }
    
    @Override
    protected void onPause() {
    	// The flag is dropped before super.onPause, and the popup state is recorded so onResume
    	// can restore it.
    	resumed = false;
    	super.onPause();
    	if(mailAddressInput.isPopupShowing()){
    		dropDownWasShowing = true;
    	}else {
    		dropDownWasShowing = false;
    	}
    }
    
    @Override
    protected void onResume() {
    	// Set before super.onResume, so isResumed already reports true while it runs.
    	resumed = true;
    	super.onResume();
    	updateLayoutForOrientation();
    	// Reopens the drop-down only if it was showing at the last pause.
    	if(mailAddressInput != null && dropDownWasShowing){
    		mailAddressInput.showDropDown();
    	}
    }
}
