/*
 * Shows the global mail settings as a preference screen that reads every value from MailSettings
 * when the screen is built and writes each value back as soon as the user changes it. onCreate
 * sets up the title bar, reads the intent, binds and wires the preferences, and then loads the
 * stored values. onPreferenceChange and onPreferenceClick route each event by preference key. The
 * ringtone picker and the folder browser report back through onActivityResult, matched by request
 * code. The system reset runs from a text dialog, to a progress dialog and a background thread, to
 * a success dialog, and the public static bridges let separate listener classes run these private
 * steps.
 */
package com.synolor.pehd.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PePswSetActivity;
import com.synolor.pehd.widget.TimeIntervalPreference;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.AccountUtil;
import unnamed.AccountsProvider;
import unnamed.AttachmentDownloadStyleDialog;
import unnamed.ActivityTracker;
import unnamed.EditTextTrimListener;
import unnamed.ExitConfirmListener;
import unnamed.ExternalStorageMonitor;
import unnamed.GlobalSettingsClickListener;
import unnamed.GlobalSettingsHandler;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.MailSettings;
import unnamed.ResetAppDataListener;
import unnamed.OnStyleSelectedListener;
import unnamed.SeekBarSettingListener;
import unnamed.SettingsConfirmListener;
import unnamed.SettingsDismissListener;
import unnamed.SettingsSyncThread;
import unnamed.SettingsTextSaveListener;
import unnamed.SystemPrefs;

/**
 * 全局邮件设置的设置界面
 * 
 */
public class PeGlobalSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		OnStyleSelectedListener {
	private static final Logger logger = Logger
			.create("PeGlobalSettingsActivity");

	/*
	 * 静音时段一
	 */
	private TimeIntervalPreference muteInterval1Preference;
	/*
	 * 静音时段二
	 */
	private TimeIntervalPreference muteInterval2Preference;
	/*
	 * 提示音
	 */
	private Preference ringtonePreference;
	/*
	 * vibrate
	 */
	private CheckBoxPreference vibratePreference;
	/*
	 * 系统重置
	 */
	private Preference resetPreference;
	/*
	 * 转发编辑附件
	 */
	private CheckBoxPreference forwardAttachEditablePreference;
	/*
	 * 抄送自己
	 */
	private CheckBoxPreference bccSelfPreference;
	/*
	 * 转发/回复 标题前缀
	 */
	private ListPreference forwardReplyPrefixPreference;
	/*
	 * 保护密码
	 */
	private Preference safetyPreference;
	/*
	 * 是否启用密码
	 */
	private CheckBoxPreference pswPreference;
	/*
	 * 去向
	 */
	private ListPreference whereToGoPreference;

	private ListPreference imageSizePreference;
	private ListPreference imageQualityPreference;

	private Preference downloadWayPreference;
	/*
	 * 保存路径
	 */
	private Preference storagePreference;
	/*
	 * 新邮件签名
	 */
	private CheckBoxPreference newMailSignaturePreference;
	private EditTextPreference signaturePreference;
	/*
	 * 删除确认
	 */
	private CheckBoxPreference deleteVerifyPreference;

	/**
	 * Taken from the account_id intent extra, or -1 when the extra is absent. Apart from being
	 * written to the saved state, it is only used to choose the account for the attachment format
	 * screen, and setDownloadWay falls back to the root account when it is not positive.
	 */
	private long accountId;
	/*
	 * 是否打开密码
	 */
	private boolean pswOpen;

	/**
	 * Built once in bindPreferences with this activity as its style listener, so picks come back
	 * through onStyleSelected with one-based indices.
	 */
	private AttachmentDownloadStyleDialog downloadWayDialog;
	
	private ContentResolver contentResolver;
	private AudioManager audioManager;
	/**
	 * Written through setSelectedVolume, saved by commitVolume, and used as the starting seek
	 * position each time the volume dialog is built.
	 */
	private int selectedVolume;
	/**
	 * The ring stream level that restoreRingVolume puts back after a volume preview.
	 */
	private int originalVolume;

	private String[] cachedEntries;

	private final String logTag = "" == null ? "PeGlobalSettingsActivity"
			: "";
	private final boolean verbose = false;

	/**
	 * Passed to the file browser and matched again in onActivityResult, so both uses must stay
	 * equal.
	 */
	private final int attachRequestCode = 16;
	/**
	 * Every MailSettings call in this class passes -1 together with this value, so all settings
	 * read and written here share one scope.
	 */
	private final int accountType = 1;

	/**
	 * handleResetResult removes dialog 5 and showResetSuccess removes dialog 6 by literal number,
	 * so these ids and those literals must change together.
	 */
	private final int resetDialogId = 5;
	private final int progressDialogId = 6;
	private final int volumeDialogId = 7;

	/**
	 * These keys must match the preference XML, because bindPreferences casts each found
	 * preference to the type its field declares and both handlers branch on these strings.
	 */
	private final String muteInterval1Key = "system_setup_notify_mute_interval_1_enable";
	private final String muteInterval2Key = "system_setup_notify_mute_interval_2_enable";
	private final String ringtoneEditorKey = "ring_choose_editor";
	private final String vibrateKey = "system_setup_vibrate";
	private final String resetPrefKey = "system_setup_reset_system_prefer";
	private final String safetyPrefKey = "system_setup_safety_system_prefer";
	private final String pswEnabledKey = "account_setup_isopen_psw";

	private final String imageSizeKey = "settings_image_size";
	private final String imageQualityKey = "settings_image_quality";
	private final String attachDownloadWayKey = "settings_attach_download_way";

	private final String whereToGoKey = "system_setup_choose_where_togo";
	private final String attachStorageKey = "settings_attach_storage";

	private final String forwardAttachEditableKey = "settings_forward_attach_editable";
	private final String bccSelfKey = "settings_bcc_self";
	private final String forwardReplyPrefixKey = "settings_forward_reply_prefix";

	private final String newMailSignatureOptionsKey = "account_setup_newmail_signature_options";
	private final String replySignatureOptionsKey = "account_setup_reply_signature_options";
	private final String forwardSignatureOptionsKey = "account_setup_forward_signature_options";
	private final String signatureKey = "account_setup_signature";

	private final String deleteVerifyKey = "system_delete_verify";

	/**
	 * The app's own notification sound. It is stored as the ringtone when none exists and is
	 * offered as the picker's default choice.
	 */
	private final String noticeSoundPath = "file:///data/data/com.synolor.pehd/files/notice.mp3";
	/**
	 * Used in place of noticeSoundPath when the picker opens, because the picker cannot list the
	 * app's private file as an existing selection.
	 */
	private final Uri defaultRingtoneUri = Uri
			.parse("content://settings/system/notification_sound");

	@SuppressWarnings({ "rawtypes"})
	Map stateMap = new HashMap();
	@SuppressWarnings({ "rawtypes"})
	Map listenerMap = new HashMap();
	@SuppressWarnings({ "rawtypes"})
	Map pendingMap = new HashMap();
	/**
	 * Nothing in this class assigns it, so playRingtone and stopRingtonePlayback do nothing while
	 * it is still null.
	 */
	private Ringtone ringtone;

	// 供监听类访问的静态方法
	public static void handleResetDialogResult(PeGlobalSettingsActivity activity, String result) {
		// Hands the reset dialog's text to handleResetResult, which then either starts the reset
		// or shows the error dialog.
		activity.handleResetResult(result);
	}

	public static void stopPlaybackFrom(PeGlobalSettingsActivity activity) {
		activity.stopPlayback();
	}

	public static void notifyResetFinished(PeGlobalSettingsActivity activity) {
		activity.showResetSuccess();
	}

	public static int setSelectedVolume(PeGlobalSettingsActivity activity, int volume) {
		activity.selectedVolume = volume;
		// Returns the same value it stores, so the caller can keep using it as the current seek
		// position.
		return volume;
	}

	public static int getSelectedVolume(PeGlobalSettingsActivity activity) {
		return activity.selectedVolume;
	}

	public static void setRingVolumeFrom(PeGlobalSettingsActivity activity, int volume) {
		// Changes the ring stream level right away, so the user hears a preview before deciding;
		// commitVolume later restores originalVolume.
		activity.applyRingVolume(volume);
	}

	public static void playRingtoneFrom(PeGlobalSettingsActivity activity) {
		activity.playRingtone();
	}

	public static void runExitCleanup(PeGlobalSettingsActivity activity) {
		// Runs the same password cleanup as the Back key, for exits that do not go through
		// onKeyDown.
		activity.clearPasswordIfUnset();
	}

	public static void commitVolumeFrom(PeGlobalSettingsActivity activity) {
		activity.commitVolume();
	}

	@Override
	public void onStyleSelected(int index) {
		// The dialog counts styles from one, but the stored mode counts from zero. Picking style 3
		// stores mode 2, which also opens the attachment format screen.
		setDownloadWay(index - 1);
		downloadWayDialog.dismiss();
		updateDownloadWaySummary(index - 1);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Result of the folder browser opened from the storage preference.
		if (requestCode == attachRequestCode
				&& resultCode == Activity.RESULT_OK) {
			String path = data.getStringExtra("extra_filepath");
			if (!TextUtils.isEmpty(path)) {
				// Saving the path and showing it returns early and skips super. An empty path
				// falls through to super without changing anything.
				MailSettings.setAttachStorage(contentResolver, -1, accountType, path);
				setStoragePath(path);
				return;
			}
		} else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			final Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// Choosing silent in the picker returns no URI. That becomes a null string here, is
			// stored as a null ringtone, and shows the silent summary.
			String uriString = null;
			if (uri != null)
				uriString = uri.toString();

			saveRingtone(uriString);
			updateRingtoneSummary(uriString);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so it precedes super.onCreate
		// and addPreferencesFromResource. setFeatureInt can only apply the title layout after the
		// content exists. Embedded as the "system_reset" tab of the more screen, the window can
		// have no title of its own, so the title bar is laid out above the list instead.
		if (getParent() == null)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		if (getParent() != null)
			setContentView(R.layout.pe_global_settings_tab);
		addPreferencesFromResource(R.xml.pe_global_settings_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.pe_standard_title_bar);
		initTitleBar();
		// loadIntentExtras must run before setupPreferences, because bindPreferences reads
		// contentResolver. loadSettings runs last because it writes into the bound preference
		// fields.
		loadIntentExtras();
		setupPreferences();
		loadSettings();
		// Tracked as visible from creation; onResume and onStop update the state and onDestroy
		// unregisters it.
		ActivityTracker.getInstance().register(this, true);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		// The ids come from showDialog calls; any unknown id goes to the framework, which returns
		// null for ids it does not know.
		switch (id) {
		case resetDialogId:
			dialog = createResetDialog();
			break;
		case progressDialogId:
			dialog = createProgressDialog();
			break;
		case volumeDialogId:
			dialog = createVolumeDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Runs the password cleanup before finishing; the key event still goes on to super
			// afterwards.
			clearPasswordIfUnset();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// This local variable hides the field; both hold the activity's content resolver.
		ContentResolver contentResolver = getContentResolver();
		String key = preference.getKey();
		// 当静音时段设置更改
		if (key.equals(muteInterval1Key)) {
			final String interval = muteInterval1Preference
					.getIntervalString();
			MailSettings.setMuteTime1(contentResolver, -1, accountType, interval);
		} else if (key.equals(muteInterval2Key)) {
			final String interval = muteInterval2Preference
					.getIntervalString();
			MailSettings.setMuteTime2(contentResolver, -1, accountType, interval);
		} else if (key.equals(ringtoneEditorKey)) {
			// do nothing. Handled by preference click
		} else if (key.equals(vibrateKey)) {
			// The ringtone row is disabled while vibration is on, and loadSettingValues applies
			// the same rule at start-up.
			final boolean vibrate = (Boolean) newValue;
			MailSettings.setVibrate(contentResolver, -1, accountType, vibrate);
			ringtonePreference.setEnabled(!vibrate);
		} else if (key.equals(forwardAttachEditableKey)) {
			MailSettings.setEdit(contentResolver, -1,
					accountType, (Boolean) newValue);
		} else if (key.equals(imageSizeKey)) {
			setImageSize((String) newValue);
		} else if (key.equals(whereToGoKey)) {
			setWhereToGo((String) newValue);
		} else if (key.equals(newMailSignatureOptionsKey)) {
			MailSettings.setSignNewMail(contentResolver, -1,
					accountType, (Boolean) newValue);
			// Re-reads the stored flag instead of using newValue, so the signature row follows
			// what was actually saved.
			signaturePreference.setEnabled(MailSettings.isSignNewMail(contentResolver,
					-1, accountType));
		} else if (key.equals(signatureKey)) {
			setSignature((String) newValue);
		} else if (key.equals(pswEnabledKey)) {
			boolean isOpen = (Boolean) newValue;
			// 保护密码启用标志
			pswOpen = isOpen;
			if (!isOpen) {
				safetyPreference.setSummary("未设置");
			}
			MailSettings.setNeedPsw(contentResolver, -1, accountType,
					isOpen);
		} else if (key.equals(deleteVerifyKey)) {
			MailSettings.setShowDelDialog(contentResolver, -1,
					accountType, (Boolean) newValue);
			// The delete screens read the flag from the shared preferences.
			SystemPrefs.setSystemDeleteVerify(this, (Boolean) newValue, (Boolean) newValue);
		} else if (key.equals(imageQualityKey)) {
			setImageQuality((String) newValue);
		} else if (key.equals(forwardReplyPrefixKey)) {
			setForwardReplyPrefix((String) newValue);
		} else if (key.equals(bccSelfKey)) {
			boolean select = (Boolean) newValue;
			bccSelfPreference.setSummary(select ? R.string.system_setup_att_bcc_self_on
					: R.string.system_setup_att_bcc_self_off);
			MailSettings.setBccSelf(contentResolver, -1,
					accountType, select);
		}
		// Returns true for every key, including keys with no branch, so the preference always
		// keeps its new value.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals(attachStorageKey)) {
			// The chosen folder comes back through onActivityResult with attachRequestCode.
			MailNavigator.openFileBrowser(PeGlobalSettingsActivity.this,
					attachRequestCode,
					1,
					true);
		} else if (key.equals(resetPrefKey)) {
			showResetDialog();
		} else if (key.equals(safetyPrefKey)) {
			startActivity(new Intent(
					PeGlobalSettingsActivity.this,
					PePswSetActivity.class));

		} else if (key.equals(attachDownloadWayKey)) {
			downloadWayDialog.show();
			// The stored mode counts from zero and the dialog counts from one, so mode 0
			// highlights style 1. onStyleSelected reverses this offset.
			int settings = MailSettings.getAttConvertMode(contentResolver, -1,
					accountType);
			downloadWayDialog.selectStyle(settings + 1);
		} else if (key.equals(ringtoneEditorKey)) {
			final Intent intent = new Intent(
					RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_NOTIFICATION);
			// Gives the picker the current selection, with the app's notice sound mapped to the
			// system notification default.
			Uri uri = loadRingtoneUri(RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					uri);
			intent.putExtra(
					"android.intent.extra.ringtone.DEFAULT_URI",
					Uri.parse(noticeSoundPath));
			// Request code 8 must match the ringtone branch in onActivityResult.
			startActivityForResult(intent,
					8);
		}
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		// 判断是否设置过密码
		boolean enablePassword = MailSettings.isNeedPsw(contentResolver, -1,
				accountType);
		String password = MailSettings.getPsw(contentResolver, -1,
				accountType);
		pswPreference.setChecked(enablePassword);
		if (!TextUtils.isEmpty(password) && enablePassword) {
			safetyPreference.setSummary("已设置");
		} else {
			safetyPreference.setSummary("未设置");
		}
		super.onResume();
		ActivityTracker.getInstance().update(this, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("account_id", accountId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance().update(this, false);
	}

	private void applyRingVolume(int volume) {
		// Flags of 0 change the level without showing any system volume UI or sound.
		audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
	}

	private Dialog createProgressDialog() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(this
				.getString(R.string.settings_reset_system_doing));
		// The dialog cannot be cancelled, so it stays up while the reset thread runs until
		// showResetSuccess removes it.
		pd.setCancelable(false);
		return pd;
	}

	private Dialog createResetDialog() {
		// A new text field is made for each dialog, and the OK listener reads the entered text
		// from it.
		final EditText editText = new EditText(this);
		return new AlertDialog.Builder(this)
				.setTitle(R.string.system_setup_reset_system)
				.setMessage(R.string.system_setup_reset_system_confirm)
				.setView(editText)
				.setPositiveButton(R.string.dialog_ok,
						new SettingsTextSaveListener(this, editText))
				.setNegativeButton(R.string.dialog_cancel, null)
				.setCancelable(true).create();
	}

	private Dialog createVolumeDialog() {
		SeekBar seekBar = new SeekBar(this);
		// The seek bar's range equals the ring stream's range, so its progress can be passed
		// straight to setStreamVolume.
		seekBar.setPadding(20, 0, 20, 0);
		seekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING));
		seekBar.setProgress(selectedVolume);
		seekBar.setOnSeekBarChangeListener(new SeekBarSettingListener(this));

		return new AlertDialog.Builder(this)
				.setTitle(R.string.system_setup_ring_volume)
				.setView(seekBar)
				.setPositiveButton(R.string.dialog_ok,
						new SettingsConfirmListener(this))
				.setNegativeButton(R.string.dialog_cancel,
						new SettingsDismissListener(this))
				.create();
	}

	/**
	 * Called on Back and through runExitCleanup. It first makes sure an empty password cannot stay
	 * enabled. It then clears the password when protection is off, keeping the old value as the
	 * last password and blanking the password and its confirmation.
	 */
	private void clearPasswordIfUnset() {
		String password = MailSettings.getPsw(contentResolver, -1,
				accountType);
		if (TextUtils.isEmpty(password)) {
			pswPreference.setChecked(false);
			safetyPreference.setSummary("未设置");
			MailSettings.setNeedPsw(contentResolver, -1, accountType, false);
		}
		// pswOpen starts false and only changes when the checkbox is toggled. An untouched,
		// unchecked box therefore also clears the stored password on exit.
		if (!pswOpen && !pswPreference.isChecked()) {
			MailSettings.setLastPassword(contentResolver, -1, accountType,
					password);
			MailSettings.setPsw(contentResolver, -1, accountType,
					"");
			MailSettings.setPasswordConfirm(contentResolver, -1, accountType,
					"");
			MailSettings.setNeedPsw(contentResolver, -1, accountType,
					false);
		}
	}

	private void commitVolume() {
		MailSettings.setVolume(contentResolver, -1, accountType,
				selectedVolume);
		// Stops the preview and puts the ring level back, so only the stored setting keeps the
		// chosen volume.
		stopRingtonePlayback();
		restoreRingVolume();
	}

	private void handleResetResult(String result) {
		// The dialog is removed rather than dismissed, so the next showResetDialog builds a new
		// one with an empty text field.
		removeDialog(5);
		// The match is exact and case-sensitive. A null or any other text shows the error dialog.
		if (TextUtils.equals(result, "reset")) {
			startReset();
		} else {
			showResetError();
		}
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null)
			accountId = intent.getLongExtra("account_id", -1);
		contentResolver = getContentResolver();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	private void loadSettings() {
		// If any stored value fails to load, the screen closes instead of showing settings that
		// were only partly filled in.
		try {
			loadSettingValues();
		} catch (Exception e) {
			finish();
		}
	}

	private void loadSettingValues() {
		// mute interval
		muteInterval1Preference.setInterval(MailSettings.getMuteTime1(contentResolver, -1,
				accountType));
		muteInterval2Preference.setInterval(MailSettings.getMuteTime2(contentResolver, -1,
				accountType));
		// vibrate
		boolean enableVibrate = MailSettings.isVibrate(contentResolver,
				-1, accountType);
		vibratePreference.setChecked(enableVibrate);
		// ringtone
		Uri ringtone = MailSettings.getRingtoneUri(contentResolver,
				-1, accountType);
		String ringtoneString;
		// With no stored ringtone, the app's own notice sound is saved as the default. The summary
		// then shows it as the chosen ringtone, the same as on later visits.
		if (ringtone == null) {
			Uri defaultUri = Uri.parse(noticeSoundPath);
			MailSettings.setRingtone(this.getContentResolver(), -1,
					accountType, defaultUri);
			ringtoneString = defaultUri.toString();
		} else {
			// A stored URI whose text is empty counts as no ringtone, so the summary shows silent.
			if (!TextUtils.isEmpty(ringtone.toString())) {
				ringtoneString = ringtone.toString();
			} else {
				ringtoneString = null;
			}
		}
		updateRingtoneSummary(ringtoneString);
		ringtonePreference.setEnabled(!MailSettings.isVibrate(contentResolver,
				-1, accountType));

		imageSizePreference.setEntries(R.array.system_setup_image_size);
		imageSizePreference
				.setEntryValues(R.array.system_setup_image_size_value);
		int imageSizeSettings = MailSettings.getAttImageSizeLevel(contentResolver,
				-1, accountType);
		// The stored number is used as an index into the entry values, and a change parses the
		// chosen entry value and stores it. For the two to match, the value at position i must
		// parse to i; for example, stored level 1 selects entry 1.
		imageSizePreference.setValueIndex(imageSizeSettings);
		updateImageSizeSummary(imageSizeSettings);

		int downloadIndex = MailSettings.getAttConvertMode(contentResolver, -1,
				accountType);
		// The mode counts from zero into attachment_download_way. A mode outside the array leaves
		// the summary unchanged.
		updateDownloadWaySummary(downloadIndex);

		boolean editable = MailSettings.isEdit(contentResolver, -1,
				accountType);
		forwardAttachEditablePreference.setChecked(editable);

		boolean bccSelf = MailSettings.isBccSelf(contentResolver, -1, accountType);
		bccSelfPreference.setChecked(bccSelf);
		bccSelfPreference.setSummary(bccSelf ? R.string.system_setup_att_bcc_self_on
				: R.string.system_setup_att_bcc_self_off);

		forwardReplyPrefixPreference
				.setEntries(R.array.system_setup_forward_reply_prefix);
		forwardReplyPrefixPreference
				.setEntryValues(R.array.system_setup_forward_reply_prefix_value);
		int forwardReplyPrefix = MailSettings.getForwardReplyPrefix(contentResolver, -1, accountType);
		forwardReplyPrefixPreference.setValueIndex(forwardReplyPrefix);
		updateReplyPrefixSummary(forwardReplyPrefix);

		// image_quality
		imageQualityPreference
				.setEntries(R.array.system_setup_image_quality);
		imageQualityPreference
				.setEntryValues(R.array.system_setup_image_quality_value);
		int imageQuality = MailSettings.getAttImageQuality(contentResolver, -1,
				accountType);
		imageQualityPreference.setValueIndex(imageQuality);
		updateImageQualitySummary(imageQuality);

		String storagePath = MailSettings.getAttachStorage(contentResolver, -1,
				accountType);
		// Besides showing the path, this may create the folder on external storage.
		setStoragePath(storagePath);

		// Picking a folder is allowed only while external storage is reported as available.
		storagePreference.setEnabled(ExternalStorageMonitor.getInstance()
				.isStorageAvailable());

		boolean signatureEnable = MailSettings.isSignNewMail(contentResolver,
				-1, accountType);
		newMailSignaturePreference.setChecked(signatureEnable);
		String signature = MailSettings.getSign(contentResolver, -1,
				accountType);
		signaturePreference.setText(signature);
		signaturePreference.setSummary(signature);
		// The signature text can be edited only while signing new mail is turned on.
		signaturePreference.setEnabled(signatureEnable);

		boolean isEnablePassword = MailSettings.isNeedPsw(contentResolver,
				-1, accountType);
		pswPreference.setChecked(isEnablePassword);
		// onResume replaces this summary with one that also requires a stored password.
		if (isEnablePassword) {
			safetyPreference.setSummary("已设置");
		} else {
			safetyPreference.setSummary("未设置");
		}
		deleteVerifyPreference.setChecked(MailSettings.isShowDelDialog(contentResolver,
				-1, accountType));
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.standard_titlebar_text);
		title.setText(R.string.pe_global_settings_title);
		View backButton = findViewById(R.id.standard_titlebar_back);
		// The back arrow in the custom title bar is handled by a separate listener that holds this
		// activity.
		backButton.setOnClickListener(new GlobalSettingsClickListener(this));
	}

	private void playRingtone() {
		// Does not restart a ringtone that is already playing.
		if (ringtone != null && !ringtone.isPlaying()) {
			ringtone.play();
		}
	}

	private Uri loadRingtoneUri(int type) {
		Uri ringtone = MailSettings.getRingtoneUri(getContentResolver(), -1,
				accountType);
		// A stored noticeSoundPath becomes the system notification URI, a null or empty value
		// becomes null, and any other URI is returned as it is.
		if (ringtone != null && !ringtone.toString().equals("")) {
			if (ringtone.toString().equals(noticeSoundPath)) {
				ringtone = defaultRingtoneUri;
			}
		} else {
			ringtone = null;
		}
		return ringtone;
	}

	private void updateDownloadWaySummary(int value) {
		String[] entries = getResources().getStringArray(
				R.array.attachment_download_way);
		// The range check means a stored value such as -1, or one past the end of the array,
		// leaves the current summary in place.
		if (entries != null && value >= 0 && value < entries.length) {
			downloadWayPreference.setSummary(entries[value]);
		}
	}

	private void updateImageQualitySummary(int quality) {
		String[] imageQualityEntries = getResources().getStringArray(
				R.array.system_setup_image_quality);
		if (imageQualityEntries != null && quality >= 0
				&& quality < imageQualityEntries.length) {
			imageQualityPreference.setSummary(imageQualityEntries[quality]);
		}
	}

	private void updateImageSizeSummary(int size) {
		String[] imageSizeEntries = getResources().getStringArray(
				R.array.system_setup_image_size);
		if (imageSizeEntries != null && size >= 0
				&& size < imageSizeEntries.length) {
			imageSizePreference.setSummary(imageSizeEntries[size]);
		}
	}

	private void updateReplyPrefixSummary(int value) {
		String[] replyPrefixEntries = getResources().getStringArray(
				R.array.system_setup_forward_reply_prefix);
		if (replyPrefixEntries != null && value >= 0
				&& value < replyPrefixEntries.length) {
			forwardReplyPrefixPreference.setSummary(replyPrefixEntries[value]);
		}
	}

	private void updateRingtoneSummary(String uri) {
		// A null or empty URI means silent. Any other value clears the summary text.
		if (TextUtils.isEmpty(uri)) {
			ringtonePreference
					.setSummary(R.string.system_setup_notify_ring_silent_summary);
		} else {
			ringtonePreference.setSummary("");
		}
	}

	private void updateWhereToGoSummary(int value) {
		String[] entries = getResources().getStringArray(
				R.array.system_weher_togo);
		if (entries != null && value >= 0 && value < entries.length) {
			whereToGoPreference.setSummary(entries[value]);
		}
	}

	private void restoreRingVolume() {
		audioManager.setStreamVolume(AudioManager.STREAM_RING, originalVolume,
				0);
	}

	private void registerListeners() {
		// bindPreferences must have run first, because each of these lines dereferences a bound
		// field.
		muteInterval1Preference.setOnPreferenceChangeListener(this);
		muteInterval2Preference.setOnPreferenceChangeListener(this);
		ringtonePreference.setOnPreferenceChangeListener(this);
		vibratePreference.setOnPreferenceChangeListener(this);
		deleteVerifyPreference.setOnPreferenceChangeListener(this);
		imageQualityPreference.setOnPreferenceChangeListener(this);
		forwardAttachEditablePreference.setOnPreferenceChangeListener(this);
		bccSelfPreference.setOnPreferenceChangeListener(this);
		forwardReplyPrefixPreference.setOnPreferenceChangeListener(this);
		resetPreference.setOnPreferenceClickListener(this);
		// The ringtone row has both listeners, but only the click opens the picker; its change
		// branch does nothing.
		ringtonePreference.setOnPreferenceClickListener(this);
		safetyPreference.setOnPreferenceClickListener(this);
		imageSizePreference.setOnPreferenceChangeListener(this);
		downloadWayPreference.setOnPreferenceClickListener(this);
		storagePreference.setOnPreferenceClickListener(this);
		newMailSignaturePreference.setOnPreferenceChangeListener(this);
		signaturePreference.setOnPreferenceChangeListener(this);
		pswPreference.setOnPreferenceChangeListener(this);
		whereToGoPreference.setOnPreferenceChangeListener(this);
	}

	private void runResetTask() {
		// The reset work runs on its own thread while the progress dialog stays on screen.
		SettingsSyncThread task = new SettingsSyncThread(this,
				new GlobalSettingsHandler(this, null));
		task.start();
	}

	private void setDownloadWay(int value) {
		MailSettings.setAttConvertMode(getContentResolver(), -1, accountType,
				value);
		updateDownloadWaySummary(value);
		// Mode 2 also opens the attachment format screen, for the given account or for the root
		// account when accountId is not positive.
		if (value == 2) {
			Intent intent = new Intent(this,
					PeAttachmentFormatSet.class);
			intent.setData(AccountsProvider.buildAccountUri(accountId > 0 ? accountId : AccountUtil.getRootAccountId(contentResolver)));
			startActivity(intent);
		}
	}

	private void setForwardReplyPrefix(String newValue) {
		// Integer.parseInt throws on text that is not a number, so the entry values must be plain
		// integers.
		int value = Integer.parseInt(newValue);
		updateReplyPrefixSummary(value);
		MailSettings.setForwardReplyPrefix(contentResolver, -1, accountType,
				value);
	}

	private void setImageQuality(String newValue) {
		int value = Integer.parseInt(newValue);
		updateImageQualitySummary(value);
		MailSettings.setAttImageQuality(contentResolver, -1, accountType,
				value);
	}

	private void setImageSize(String newValue) {
		int value = Integer.parseInt(newValue);
		updateImageSizeSummary(value);
		MailSettings.setAttImageSize(contentResolver, -1, accountType,
				value);
	}

	private void setStoragePath(String path) {
		ExternalStorageMonitor monitor = ExternalStorageMonitor.getInstance();
		String text = "";
		if (monitor.isStorageAvailable()) {
			// With no saved path, the summary shows a fixed folder under the external storage
			// root.
			if (TextUtils.isEmpty(path)) {
				text = monitor.getExternalStoragePath() + "/139PushEmailHD";
			} else {
				text = path;
			}
			try {
				File file = new File(text);
				// The result of mkdirs is ignored, so a folder that already exists is not a
				// problem.
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without external storage, the summary shows a message instead of a path, and nothing
			// is created.
			text = this.getString(R.string.settings_not_exist_sdcard);
		}
		storagePreference.setSummary(text);
	}

	private void setSignature(String newValue) {
		MailSettings.setSign(contentResolver, -1, accountType,
				newValue);
		// The summary shows the text exactly as it was saved.
		signaturePreference.setSummary(newValue);
	}

	private void setWhereToGo(String newValue) {
		// The chosen entry value is stored as the start option and also used to pick the summary
		// text.
		int value = Integer.parseInt(newValue);
		updateWhereToGoSummary(value);
		MailSettings.setStartOptions(contentResolver, -1, accountType,
				value);
	}

	private void showResetDialog() {
		showDialog(resetDialogId);
	}

	private void saveRingtone(final String ringToneUri) {
		Uri uri = null;
		// A null or empty string is stored as a null URI, which means silent.
		if (ringToneUri != null && !"".equals(ringToneUri)) {
			uri = Uri.parse(ringToneUri);
		}
		MailSettings.setRingtone(contentResolver, -1, accountType, uri);
	}

	private void setupPreferences() {
		bindPreferences();
		registerListeners();
	}

	private void bindPreferences() {
		// Each cast must match the preference type declared in the XML, or binding throws
		// ClassCastException.
		muteInterval1Preference = (TimeIntervalPreference) findPreference(muteInterval1Key);
		muteInterval2Preference = (TimeIntervalPreference) findPreference(muteInterval2Key);
		ringtonePreference = findPreference(ringtoneEditorKey);
		vibratePreference = (CheckBoxPreference) findPreference(vibrateKey);
		resetPreference = findPreference(resetPrefKey);

		forwardAttachEditablePreference = (CheckBoxPreference) findPreference(forwardAttachEditableKey);
		bccSelfPreference = (CheckBoxPreference) findPreference(bccSelfKey);
		forwardReplyPrefixPreference = (ListPreference) findPreference(forwardReplyPrefixKey);

		safetyPreference = findPreference(safetyPrefKey);
		pswPreference = (CheckBoxPreference) findPreference(pswEnabledKey);
		imageSizePreference = (ListPreference) findPreference(imageSizeKey);
		imageQualityPreference = (ListPreference) findPreference(imageQualityKey);
		downloadWayPreference = findPreference(attachDownloadWayKey);
		storagePreference = findPreference(attachStorageKey);
		newMailSignaturePreference = (CheckBoxPreference) findPreference(newMailSignatureOptionsKey);
		signaturePreference = (EditTextPreference) findPreference(signatureKey);
		deleteVerifyPreference = (CheckBoxPreference) findPreference(deleteVerifyKey);
		whereToGoPreference = (ListPreference) findPreference(whereToGoKey);
		// This reads contentResolver, so loadIntentExtras must already have run.
		deleteVerifyPreference.setChecked(MailSettings.isShowDelDialog(contentResolver,
				-1, accountType));
		downloadWayDialog = new AttachmentDownloadStyleDialog(this);
		downloadWayDialog.setStyleListener(this);
		// The signature row gets its own click listener here, separate from the change listener
		// added in registerListeners.
		signaturePreference
				.setOnPreferenceClickListener(new EditTextTrimListener(this));
	}

	private void showResetError() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_error)
				.setMessage(R.string.system_setup_reset_error)
				.setPositiveButton(R.string.dialog_ok, null).show();
	}

	private void showResetSuccess() {
		// Removes the progress dialog shown by startReset before showing the result.
		removeDialog(6);
		// The success dialog cannot be cancelled, so the only way on is OK, handled by
		// ResetAppDataListener.
		new AlertDialog.Builder(this)
				.setTitle(R.string.toast_reset_system_success)
				.setMessage(R.string.settings_reset_system_restart)
				.setPositiveButton(R.string.dialog_ok,
						new ResetAppDataListener(this))
				.setCancelable(false).show();
	}

	private void startReset() {
		// The progress dialog is shown before the thread starts, so it is already on screen when
		// the reset work begins.
		showDialog(progressDialogId);
		runResetTask();
	}

	private void stopPlayback() {
		stopRingtonePlayback();
	}

	private void stopRingtonePlayback() {
		// Stops only a ringtone that is playing; a null or idle ringtone is left alone.
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
	}

}
