/*
 * Shows one mail account's settings as a preference screen hosted inside PeAccountTabActivity, and
 * writes them back to the accounts provider. onCreate reads the account row through the intent URI
 * and copies it into the preferences only on a fresh start; the accounts collection URI instead
 * stands for an account not yet stored. Signature and fetch-interval edits are stored as soon as
 * they change, while the public checkAccount writes all other fields in one update or insert. A
 * changed password starts a background check behind a progress dialog. The static accessors give
 * the click, check and delete helpers access to this activity's private state.
 */
package com.synolor.pehd.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAccountTabActivity;
import com.synolor.pehd.widget.CustomCheckBoxPreference;
import com.synolor.pehd.widget.CustomEditTextPreference;
import com.synolor.pehd.widget.CustomListPreference;

import java.lang.reflect.Field;

import unnamed.AccountPropertyClickListener;
import unnamed.AccountPropertyHandler;
import unnamed.AccountPropertyHandler2;
import unnamed.AccountPropertyUtil;
import unnamed.AccountUtil;
import unnamed.AccountsProvider;
import unnamed.ActivityTracker;
import unnamed.DeleteAccountListener;
import unnamed.MailAccount;
import unnamed.MailInfo;
import unnamed.MailSettings;
import unnamed.MailTaskDispatcher;
import unnamed.MailUtils;
import unnamed.PasswordChangeHandler;
import unnamed.Logger;
import unnamed.SystemPrefs;

/**
 * Activity to show the properties of a mail account.
 */
public class PeAccountPropertyActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	private static final Logger LOG = Logger.create("PeAccountPropertyActivity");
	private static final String logTag = "";

	// The identifier of the account to be displayed.
	private long accountId;
	/**
	 * Read from the "accounttype" column; refreshPreferenceStates reverses the delete button's
	 * enabled rule when it is not 0.
	 */
	private int accountType;

	/**
	 * Signature as read at first load; later edits go straight to the provider through
	 * saveSignature.
	 */
	private String signature;
	/**
	 * Flags column as read at first load. It is kept across recreation under "key_flags" because
	 * the preferences are not refilled then, and loadAccountData derives the SSL checkbox from it.
	 */
	private int savedFlags;

	/**
	 * Password text right after loading; onPreferenceChange compares the edit box against it to
	 * decide whether a server check is needed.
	 */
	private String originalPassword;

	/**
	 * Either one account's URI or the accounts collection URI; the latter means a new account, so
	 * no cursor is queried and checkAccount inserts instead of updating.
	 */
	private Uri accountUri;
	private Cursor cursor;
	private boolean firstLoad; // true, if the activity is started first time.
	private boolean accountEditable; // true, if the account is editable.

	private int flags; // The account flag in the database.
	/**
	 * Fetch-interval index at load time; checkAccount compares it with the stored index to decide
	 * whether to send the timer broadcast.
	 */
	private int fetchIntervalIndex;

	// The shown preferences.
	private EditTextPreference accountTitlePref;
	private EditTextPreference mailAddressPref;
	private EditTextPreference passwordPref;
	private EditTextPreference fromNamePref;
	private EditTextPreference serviceNumberPref;
	private EditTextPreference apnPref;
	private EditTextPreference inServerPref;
	private EditTextPreference inPortPref;
	private EditTextPreference outServerPref;
	private EditTextPreference outPortPref;
	private CheckBoxPreference sslPref;
	private CheckBoxPreference signatureOptionsPref;
	private EditTextPreference signaturePref;
	private CheckBoxPreference defaultAccountPref;
	private Preference deleteAccountPref;
	private CustomListPreference fetchIntervalPref;
	private CustomCheckBoxPreference autoDownloadPref;

	private ContentResolver resolver;

	/**
	 * Static, so it is loaded once and then shared by later instances; it serves both as the
	 * summary placeholder and as the value valueOrDefault treats as empty.
	 */
	private static String notSetText;// Used if account data is not set.

	private ProgressDialog progressDialog = null;
	/**
	 * Set only through setPasswordChanged; while false, checkAccount leaves the stored password
	 * column untouched.
	 */
	private boolean passwordChanged = false;
	/**
	 * Created anew for each password change before startAccountCheck, which hands it to the check
	 * handler.
	 */
	private PasswordChangeHandler checkTask;
	private AccountPropertyHandler2 accountInfo;

	private final String signatureOptionsKey = "account_setup_signature_options";
	private final String signatureKey = "account_setup_signature";

	/**
	 * Static accessors let helper classes in other packages read or set this activity's private
	 * state; the setters return the value they were given.
	 */
	public static long getAccountId(PeAccountPropertyActivity activity) {
		return activity.accountId;
	}

	public static AccountPropertyHandler2 getAccountInfo(PeAccountPropertyActivity activity) {
		return activity.accountInfo;
	}

	public static AccountPropertyHandler2 setAccountInfo(PeAccountPropertyActivity activity,
			AccountPropertyHandler2 accountInfo) {
		activity.accountInfo = accountInfo;
		return accountInfo;
	}

	public static PasswordChangeHandler getCheckTask(PeAccountPropertyActivity activity) {
		return activity.checkTask;
	}

	public static ProgressDialog getProgressDialog(PeAccountPropertyActivity activity) {
		return activity.progressDialog;
	}

	public static boolean setPasswordChanged(PeAccountPropertyActivity activity,
			boolean passwordChanged) {
		activity.passwordChanged = passwordChanged;
		return passwordChanged;
	}

	public static void deleteAccountOf(PeAccountPropertyActivity activity, long accountId) {
		activity.deleteAccount(accountId);
	}

	public static void removeAccountRecordOf(PeAccountPropertyActivity activity, long accountId) {
		activity.removeAccountRecord(accountId);
	}

	private String valueOrEmpty(String pref) {
		return valueOrDefault(pref, "");
	}

	/**
	 * Treats the "not set" placeholder like an empty value, so the placeholder text never reaches
	 * the database. Examples: "pop.x" gives "pop.x", null or "" gives defValue, and notSetText
	 * gives defValue.
	 */
	private String valueOrDefault(String pref, String defValue) {
		if (!TextUtils.isEmpty(pref) && !pref.equals(notSetText)) {
			return pref;
		}
		return defValue;
	}

	/**
	 * Inverse of valueOrDefault for display: null or "" becomes the placeholder, and any other
	 * text is shown unchanged.
	 */
	private String textOrNotSet(String text) {
		return (text == null || text.length() == 0) ? notSetText : text;
	}

	private void initPreferences() {
		// Each cast assumes the XML declares that key with that preference type; a missing key
		// leaves the field null and the listener registration below throws.
		addPreferencesFromResource(R.xml.account_property_activity);
		accountTitlePref = (EditTextPreference) findPreference("account_setup_account_title");
		mailAddressPref = (EditTextPreference) findPreference("account_setup_mail_address");
		passwordPref = (EditTextPreference) findPreference("account_setup_password");
		fromNamePref = (EditTextPreference) findPreference("account_setup_from_name");
		serviceNumberPref = (EditTextPreference) findPreference("account_setup_service_number");
		apnPref = (EditTextPreference) findPreference("account_setup_apn");
		inServerPref = (EditTextPreference) findPreference("account_setup_in_server");
		inPortPref = (EditTextPreference) findPreference("account_setup_in_port");
		outServerPref = (EditTextPreference) findPreference("account_setup_out_server");
		outPortPref = (EditTextPreference) findPreference("account_setup_out_port");
		sslPref = (CheckBoxPreference) findPreference("account_setup_ssl");
		deleteAccountPref = findPreference("account_del_account_title");
		defaultAccountPref = (CheckBoxPreference) findPreference("account_setup_default_account");
		signatureOptionsPref = (CheckBoxPreference) findPreference(signatureOptionsKey);
		signaturePref = (EditTextPreference) findPreference(signatureKey);
		fetchIntervalPref = (CustomListPreference) findPreference("account_interval_fetchmail");
		autoDownloadPref = (CustomCheckBoxPreference) findPreference("account_auto_download");

		// 为事件注册监听器
		accountTitlePref.setOnPreferenceClickListener(clickListener);
		passwordPref.setOnPreferenceClickListener(clickListener);
		fromNamePref.setOnPreferenceClickListener(clickListener);
		serviceNumberPref.setOnPreferenceClickListener(clickListener);
		apnPref.setOnPreferenceClickListener(clickListener);
		deleteAccountPref.setOnPreferenceClickListener(clickListener);
		defaultAccountPref.setOnPreferenceClickListener(clickListener);
		signaturePref.setOnPreferenceClickListener(clickListener);
		// Only the fetch interval gets the change listener here; the custom edit-text and list
		// preferences get it later, in loadAccountData.
		fetchIntervalPref.setOnPreferenceChangeListener(this);
	}

	private void refreshPreferenceStates() {
		// Server and address fields can be edited only while accountEditable is true;
		// loadAccountCursor resets it to false before this runs.
		mailAddressPref.setEnabled(accountEditable);
		inServerPref.setEnabled(accountEditable);
		inPortPref.setEnabled(accountEditable);
		outServerPref.setEnabled(accountEditable);
		outPortPref.setEnabled(accountEditable);
		// Must run before originalPassword is read, so that on a fresh start it captures the
		// password just copied from the cursor.
		loadAccountData();
		originalPassword = passwordPref.getText();

		removeHiddenPreferences();

		// Masks the edit box and keeps it to one line, because onPreferenceChange and
		// startAccountCheck read the typed password from this view directly.
		EditText et = passwordPref.getEditText();
		if (et != null) {
			et.setSingleLine(true);
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		// Type 0 accounts can be deleted only when editable; every other type only when not
		// editable.
		if (accountType == 0) {
			deleteAccountPref.setEnabled(accountEditable);
		} else {
			deleteAccountPref.setEnabled(!accountEditable);
		}

		// Reads from the current cursor row, if any. The cursor must be positioned on a row.
		// A new account has no cursor and keeps its flags.
		if (cursor != null) {
			flags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
		}

		// With the hasFlag80 bit set, the box shows checked and its enabled state follows
		// accountEditable; without it, the box is unchecked and the enabled rule is reversed.
		if (MailAccount.hasFlag80(flags)) {
			defaultAccountPref.setEnabled(accountEditable);
			defaultAccountPref.setChecked(true);
		} else {
			defaultAccountPref.setEnabled(!accountEditable);
			defaultAccountPref.setChecked(false);
		}
	}

	/**
	 * Loads the row for an existing account and leaves cursor null for a new one. A null URI
	 * throws, so an intent without data fails here.
	 */
	private void loadAccountCursor() {
		accountEditable = false;
		if (accountUri != null) {
			if (!accountUri.equals(AccountsProvider.getAccountsUri())) {
				// managedQuery ties the cursor to this activity's lifecycle. moveToFirst is
				// required because all later reads use the current row.
				cursor = managedQuery(accountUri, null, "currentgroup = 1", null, null);
				cursor.moveToFirst();
				accountId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				accountType = cursor.getInt(cursor
						.getColumnIndexOrThrow("accounttype"));
			}
		} else {
			throw new IllegalStateException("User Account is not correct");
		}

		// The placeholder is fetched only while the static is still empty, so later instances
		// reuse the first one.
		if (TextUtils.isEmpty(notSetText)) {
			notSetText = getResources().getString(R.string.account_setup_not_set);
		}
	}

	// 数据初始化
	private void loadAccountData() {
		// Cursor values are copied into the preferences only on a fresh start. After recreation
		// the preferences keep their current values (the account id is read with the cursor).
		if (firstLoad) {
			firstLoad = false;
			if (!accountUri.equals(AccountsProvider.getAccountsUri())) {
				accountTitlePref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("title")));
				mailAddressPref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("mailAddress")));
				passwordPref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("password")));

				fromNamePref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("fromName")));
				serviceNumberPref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("serviceNumber")));
				apnPref.setText(cursor.getString(cursor.getColumnIndexOrThrow("apn")));
				inServerPref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("inServer")));
				inPortPref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("inPort")));
				outServerPref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("outServer")));
				outPortPref.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("outPort")));
				// Also kept separately from flags, because flags is reread from the cursor and
				// changed by checkAccount, while this value feeds the SSL checkbox and the saved
				// state.
				savedFlags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));

				boolean enabled = AccountPropertyUtil.isAccountEnabled(resolver, accountId);
				signatureOptionsPref.setChecked(enabled);

				boolean isActive = AccountPropertyUtil.isAccountVerified(resolver, accountId);

				autoDownloadPref.setChecked(isActive);

				// Read with getAccountSignature and saved by saveSignature through setAccountSignature.
				// Keep the two in step.
				signature = AccountPropertyUtil.getAccountSignature(resolver, accountId);

				signaturePref.setText(signature);
				signaturePref.setSummary(signature);

				fetchIntervalPref.setEntries(R.array.inbox_interval_fetch_name);
				fetchIntervalPref.setEntryValues(R.array.inbox_interval_fetch_value);
				// The same settings arguments are used in checkAccount to write the rate back and
				// to compare against it.
				fetchIntervalIndex = MailSettings.getReceiveRateIndex(resolver, -1L, 1);
				fetchIntervalPref.setValueIndex(fetchIntervalIndex);
				updateFetchSummary(fetchIntervalIndex);
			}
		}

		// Summaries are rebuilt on every load, including after recreation, so they match whatever
		// text the preferences currently hold.
		accountTitlePref.setSummary(textOrNotSet(accountTitlePref.getText()));
		mailAddressPref.setSummary(textOrNotSet(mailAddressPref.getText()));
		passwordPref.setSummary("********");
		fromNamePref.setSummary(textOrNotSet(fromNamePref.getText()));
		serviceNumberPref.setSummary(textOrNotSet(serviceNumberPref.getText()));
		apnPref.setSummary(textOrNotSet(apnPref.getText()));
		inServerPref.setSummary(textOrNotSet(inServerPref.getText()));
		inPortPref.setSummary(textOrNotSet(inPortPref.getText()));
		outServerPref.setSummary(textOrNotSet(outServerPref.getText()));
		outPortPref.setSummary(textOrNotSet(outPortPref.getText()));

		// After recreation this uses the value restored through "key_flags" if that value is
		// already present, since the cursor row is not reread into savedFlags.
		sslPref.setChecked(MailAccount.isPopProtocol(savedFlags));

		PreferenceScreen pScreen = getPreferenceScreen();
		int count = pScreen.getPreferenceCount();
		// Only top-level items of the screen are visited, and only the custom edit-text and list
		// types are changed.
		for (int i = 0; i < count; i++) {
			Preference pref = pScreen.getPreference(i);

			if (pref instanceof CustomEditTextPreference || pref instanceof CustomListPreference) {
				injectContext(this, pref);
				pref.setOnPreferenceChangeListener(this);
			}
		}
	}

	// Makes the preference use the parent activity as its context.
	private void injectContext(Activity activity, Preference preference) {
		// Replaces Preference's private mContext field by reflection with the hosting tab
		// activity. If the field cannot be found or set, the stack trace is printed and the
		// preference keeps its own context.
		try {
			Field v_context = Preference.class.getDeclaredField("mContext");
			v_context.setAccessible(true);
			v_context.set(preference, activity.getParent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only hides these preferences: they keep their text, and checkAccount still writes all of
	 * them.
	 */
	private void removeHiddenPreferences() {
		PreferenceScreen pScreen = getPreferenceScreen();

		pScreen.removePreference(serviceNumberPref);
		pScreen.removePreference(apnPref);
		pScreen.removePreference(inServerPref);
		pScreen.removePreference(inPortPref);
		pScreen.removePreference(outServerPref);
		pScreen.removePreference(outPortPref);
		pScreen.removePreference(sslPref);
	}

	// Handles clicks on the account preferences.
	private Preference.OnPreferenceClickListener clickListener = new AccountPropertyClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_preference_listview);
		// The cast requires this activity to run inside PeAccountTabActivity; any other host fails
		// here, and the parent is also used as the context for every dialog.
		PeAccountTabActivity parent = (PeAccountTabActivity) this.getParent();
		parent.setPropertyActivity(this);
		// Init according to activity state defaults.
		accountUri = getIntent().getData();
		// A null bundle means a fresh start, the only case in which loadAccountData copies cursor
		// values into the preferences.
		firstLoad = savedInstanceState == null;

		resolver = getContentResolver();
		// Order matters: the preference fields must exist and the cursor must be loaded before
		// refreshPreferenceStates reads both.
		initPreferences();
		loadAccountCursor();
		refreshPreferenceStates();
		ActivityTracker.getInstance().register(this, true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		// Id 1 is the non-cancelable spinner shown while an account is deleted.
		case 1:
			result = createDeleteDialog();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	private void updateFetchSummary(int index) {
		String[] names = getResources().getStringArray(R.array.inbox_interval_fetch_name);
		// Ignores indexes outside the name array; with 4 names, index 5 or -1 leaves the summary
		// as it was.
		if (names == null || index < 0 || index >= names.length) {
			return;
		}
		fetchIntervalPref.setSummary(names[index]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.getInstance().unregister(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle b) {
		super.onRestoreInstanceState(b);
		savedFlags = b.getInt("key_flags");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.getInstance().update(this, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);
		saveState.putInt("key_flags", savedFlags);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance().update(this, false);
	}

	/**
	 * Writes the values of the preference forms to the account. Returns false if the account
	 * row can't be read.
	 */
	public boolean checkAccount() {
		// Returns false only for an existing account whose cursor no longer has a row; the &&
		// short-circuit means a new account never touches the possibly null cursor.
		boolean rez = true;
		if (accountUri.compareTo(AccountsProvider.getAccountsUri()) != 0
				&& cursor.moveToFirst() == false) {
			rez = false;
		} else {
			ContentValues values = new ContentValues();

			values.put("title", valueOrEmpty(accountTitlePref.getText()));
			values.put("mailAddress", valueOrEmpty(mailAddressPref.getText()));
			// The user name column always receives the mail address.
			values.put("userName", valueOrEmpty(mailAddressPref.getText()));

			if (passwordChanged) {
				values.put("password", valueOrEmpty(passwordPref.getText()));
			}
			values.put("fromName", valueOrEmpty(fromNamePref.getText()));
			values.put("serviceNumber",
					valueOrEmpty(serviceNumberPref.getText()));

			values.put("apn", valueOrEmpty(apnPref.getText()));
			values.put("inServer", valueOrEmpty(inServerPref.getText()));
			values.put("inPort", valueOrEmpty(inPortPref.getText()));
			values.put("outServer", valueOrEmpty(outServerPref.getText()));
			values.put("outPort", valueOrEmpty(outPortPref.getText()));

			// flags is an int, so its string form is never empty and is written as is.
			values.put("flags", valueOrEmpty(String.valueOf(flags)));

			if (accountUri.compareTo(AccountsProvider.getAccountsUri()) == 0) {
				// Insert path: the new id is taken from the returned URI and stored in accountId,
				// so the settings calls below target the new row; convert modes and default
				// folders are then created for it.
				Uri newAccountUri = getContentResolver().insert(accountUri, values);
				long newAccountId = ContentUris.parseId(newAccountUri);
				accountId = newAccountId;
				AccountUtil.insertConvertModesAlt(getContentResolver(), newAccountId);
				AccountUtil.insertDefaultFolders(getContentResolver(), Long.valueOf(newAccountUri
						.getLastPathSegment()));
			} else {
				getContentResolver().update(accountUri, values, null, null);
			}

			AccountPropertyUtil.setAccountEnabled(resolver, accountId,
					signatureOptionsPref.isChecked());
			AccountPropertyUtil.setAccountActive(resolver, accountId,
					autoDownloadPref.isChecked());

			// The list entry value must be a decimal index; Integer.parseInt throws
			// NumberFormatException on anything else.
			String interval = fetchIntervalPref.getValue();
			int newFetchIntervalIndex = Integer.parseInt(interval);
			MailSettings.setReceiveRate(resolver, -1L, 1, newFetchIntervalIndex);
			// A broadcast is sent only when the stored index differs from the one read at load.
			// Example: loaded 2, saved 3, so 2 != 3 and the broadcast goes out.
			if (fetchIntervalIndex != MailSettings.getReceiveRateIndex(resolver, -1L, 1)) {
				Intent intent = new Intent();
				intent.setAction("fetch_direct_mail_timer_chenge");
				this.sendBroadcast(intent);
			}

			if (defaultAccountPref.isChecked()) {
				// From the row as just written: the cursor still holds the flags loaded at start.
				AccountUtil.activateAccount(getContentResolver(), accountId);
				// Requeried without the "currentgroup = 1" filter, so flags below come from the
				// row that activateAccount has just written.
				if (!accountUri.equals(AccountsProvider.getAccountsUri())) {
					if (cursor != null) {
						cursor.close();
					}
					cursor = managedQuery(accountUri, null, null, null, null);
					cursor.moveToFirst();
				}
				if (cursor.moveToFirst()) {
					flags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
				}
			}
		}
		return rez;
	}

	private void saveFetchInterval(String value) {
		// value is the list entry value, parsed as the index that updateFetchSummary uses.
		// Example: "2" shows the third name and stores 2.
		int index = Integer.parseInt(value);
		updateFetchSummary(index);
		// Kept in its own shared-preferences file under the same name as the key; checkAccount
		// separately writes the rate to MailSettings.
		SharedPreferences preferences = getSharedPreferences("account_interval_fetchmail", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("account_interval_fetchmail", index);
		editor.commit();
	}

	private void saveSignature(String value) {
		// Written immediately, so the signature is stored even if checkAccount is never called.
		AccountPropertyUtil.setAccountSignature(getContentResolver(), accountId, value);
		signaturePref.setSummary(value);
	}

	private void deleteAccount(final long accountId) {
		// 1.判断是否需要确认删除账号操作
		boolean needConfirmation = SystemPrefs.getSystemDeleteVerify(this);
		if (needConfirmation) {
			showDeleteConfirmDialog(accountId);
		} else {
			new DeleteAccountListener(this, accountId).onClick(null, 0);
		}
	}

	private void showDeleteConfirmDialog(final long accountId) {
		// Cancel has no listener, so it only dismisses the dialog; the dialog uses the tab host as
		// its context.
		new AlertDialog.Builder(getParent()).setTitle(R.string.dialog_title)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.question_delete_account_confirm)
				.setNegativeButton(R.string.dialog_cancel, null)
				.setPositiveButton(R.string.dialog_ok, new DeleteAccountListener(this, accountId))
				.show();
	}

	private void removeAccountRecord(long accountId) {
		final ContentResolver cr = getContentResolver();
		// Only when AccountUtil.hasFlag holds for the account is another account activated in its
		// place; a root id of -1 means there is none and nothing changes.
		if (AccountUtil.hasFlag(cr, accountId)) {
			long accountIdOther = AccountUtil.getRootAccountId(cr);
			if (accountIdOther != -1) {
				AccountUtil.activateAccount(cr, accountIdOther);
			}
		}
	}

	private Dialog createDeleteDialog() {
		ProgressDialog dialog = new ProgressDialog(getParent());
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(R.string.account_list_deleting_account_title);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getText(R.string.account_list_deleting_account_message));
		// Not cancelable, so the user cannot dismiss it while the deletion runs.
		dialog.setCancelable(false);
		return dialog;
	}

	private void showProgressDialog() {
		// Indeterminate; it is kept in the field so the check handler can reach it through
		// getProgressDialog.
		progressDialog = ProgressDialog.show(this.getParent(), getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true);
	}

	// Checks the account with the new password.
	private void startAccountCheck() {
		// The password comes from the edit box, not getText. A change listener runs before the new
		// value is stored, so getText still holds the old one.
		// The stored servers of this account are checked, with the new password.
		MailInfo mailInfo = AccountUtil.getAccountInfo(accountId);
		// The trimmed edit-box text goes into the folderName field of the stored account's
		// MailInfo, so the check uses the stored servers with the typed password.
		mailInfo.folderName = passwordPref.getEditText().getText().toString().trim();
		// checkTask must already be set, because the handler is built with it; onPreferenceChange
		// creates it just before calling this.
		MailTaskDispatcher.getInstance(this).executeTaskOfType(
				new AccountPropertyHandler(this, checkTask), mailInfo, 4);
	}

	/**
	 * Called when a preference has changed.
	 *
	 * @param pref calling preference
	 * @param newValue new value of the preference
	 * @return always true
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// Returning true lets the preference store newValue, so the checks below see the old value
		// in getText and the new one only through newValue or the edit box.
		if (pref instanceof EditTextPreference) {
			String s = (String) newValue;
			if (pref == passwordPref) {
				// 执行密码检查
				if (!TextUtils.equals(originalPassword, passwordPref.getEditText()
						.getText().toString().trim())) {
					if (!TextUtils.isEmpty(passwordPref.getEditText().getText().toString().trim())) {
						checkTask = new PasswordChangeHandler(this, null);
						startAccountCheck();
						showProgressDialog();
					}
				}
				// The summary is always masked, whether or not a check started.
				pref.setSummary("********");
			}
		}

		// Keys are matched after the password branch, so a single change can go through both
		// blocks.
		if (pref.getKey().equals(signatureKey)) {
			saveSignature((String) newValue);
		} else if (pref.getKey().equals("account_setup_account_title")) {
			accountTitlePref.setSummary((String) newValue);
		} else if (pref.getKey().equals("account_setup_mail_address")) {
			mailAddressPref.setSummary((String) newValue);
		} else if (pref.getKey().equals("account_setup_from_name")) {
			fromNamePref.setSummary((String) newValue);
		} else if (pref.getKey().equals("account_interval_fetchmail")) {
			saveFetchInterval((String) newValue);
		}
		return true;
	}
}
