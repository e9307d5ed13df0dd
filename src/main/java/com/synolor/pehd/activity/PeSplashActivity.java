/*
 * Runs the launch screen. onCreate builds the two handlers and a network monitor, makes sure a
 * home-screen shortcut exists, binds the status widgets, and posts message 0 to splashHandler to
 * start the sequence. It also registers a receiver for the splash finish and enter actions and
 * starts launch timing. The handler and listener classes drive the later steps: they call back
 * through the static entry points to check for a password, reset daily flags, run the init thread,
 * or show dialogs 1 to 4 from onCreateDialog. onDestroy stops the monitor, unregisters the
 * receiver and ends launch timing.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import java.util.Calendar;

import unnamed.AccountCheckRequest;
import unnamed.CallbackHandler;
import unnamed.ChoiceListener;
import unnamed.DataReportUtil;
import unnamed.InitThread;
import unnamed.Logger;
import unnamed.MailSettings;
import unnamed.MailUtil;
import unnamed.ShortcutUtils;
import unnamed.SmsSettingWaiter;
import unnamed.SplashCancelListener;
import unnamed.SplashChoiceListener;
import unnamed.SplashExitListener;
import unnamed.SplashHandler;
import unnamed.SplashLoginDialogListener;
import unnamed.SplashReceiver;
import unnamed.SplashRetryListener;
import unnamed.SplashSkipListener;
import unnamed.SplashSyncListener;
import unnamed.SplashHandler2;
import unnamed.SplashHandler3;

public class PeSplashActivity extends BaseActivity {
	private final static Logger logger = Logger.create("PeSplashActivity");
	private final int maxWidth = 1280;
	private final int maxHeight = 800;
	/**
	 * While true, the back key goes to default handling instead of sending the task to the
	 * background.
	 */
	private boolean busy;

	private final int msgCheckLogin = 1;
	private final int msgFinishSplash = 2;
	private final int msgShowNext = 3;
	private final int msgEnterMain = 4;

	private ProgressBar progressBar;
	/**
	 * Retry counter that handler code reads with getRetryCount and advances with nextRetryCount.
	 */
	private int retryCount = 0;
	private ImageView networkStatusIcon;
	private TextView networkStatusInfo;
	private SplashHandler2 startupHandler;
	private SplashHandler accountHandler;
	private String savedPassword;
	private EditText passwordInput;
	private SmsSettingWaiter networkMonitor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		startupHandler = new SplashHandler2(this,null);
		accountHandler = new SplashHandler(this,null);

		networkMonitor = new SmsSettingWaiter(this);
		// networkListener is a field initializer, so it already exists when onCreate passes it
		// here.
		networkMonitor.setListener(networkListener);

		setContentView(R.layout.pe_splash_activity);
		
		// 检查快捷方式
		checkAccountSetup();
		// 设置splash页面控件
		networkStatusIcon = (ImageView) findViewById(R.id.network_status);
		networkStatusInfo = (TextView) findViewById(R.id.network_status_info);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		// splashHandler is created by its field initializer before onCreate runs, so posting
		// message 0 here is valid even though its declaration sits below this method.
		splashHandler.sendEmptyMessage(0);

		registerFinishReceiver();

		// Paired with endLaunchTiming in onDestroy.
		DataReportUtil.startLaunchTiming();
	}

	private Handler splashHandler = new SplashHandler3(this);

	/**
	 * 检查快捷方式
	 */
	private void checkAccountSetup() {
		// The shortcut is rebuilt only when none is detected and none was marked created. Marking
		// it afterwards stops this from repeating on later launches.
		if (!ShortcutUtils.hasShortcut(this) && !ShortcutUtils.isShortcutCreated()) {
			// 移除旧的快捷方式
			ShortcutUtils.removeShortcut(this);
			// 创建快捷方式
			ShortcutUtils.createShortcut(this);

			// 更新状态
			ShortcutUtils.markShortcutCreated();
		}
	}

	/**
	 * One listener serves all three password-dialog buttons and must tell them apart by the button
	 * argument it receives.
	 */
	DialogInterface.OnClickListener pswDialogListener = new SplashLoginDialogListener(this);

	private void showPasswordDialog() {
		// The stored password is kept in a field so the dialog listener can read it through
		// getSavedPassword.
		savedPassword = MailSettings.getPsw(getContentResolver(), -1L, 1);
		passwordInput = new EditText(this);
		// Input is capped at 128 characters.
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
		passwordInput.setPadding(15, 5, 5, 15);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(passwordInput);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The dialog cannot be cancelled, so it only closes through one of its three buttons.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("请输入密码！")
				.setCancelable(false)
				.setView(scrollView)
				.setPositiveButton("确定", pswDialogListener)
				.setNegativeButton("取消", pswDialogListener)
				.setNeutralButton("忘记密码", pswDialogListener).create().show();

	}

	private boolean hasPassword() {
		// Uses the same key pair (-1L, 1) that showPasswordDialog reads the password with.
		return MailSettings.isNeedPsw(getContentResolver(), -1L, 1);
	}

	private void startWithPasswordCheck() {
		if (hasPassword()) {
			showPasswordDialog();
		} else {
			// With no password required, login checking starts after a 1000 ms delay on
			// startupHandler instead of waiting on the dialog.
			startupHandler.sendEmptyMessageDelayed(msgCheckLogin, 1000l);
		}
	}

	/**
	 * 重置每天首次运行标记，若日期变化则记录当天日期
	 * 
	 */
	private void resetDailyFlags() {
		MailUtil.setEveryFirstRun(true);
		long now = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(now);
		// Only the day of the month is compared. For example, a stored 14 and today 15 stores 15,
		// while the 3rd of one month and the 3rd of the next compare equal and nothing is stored.
		int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int lastRunDay = MailUtil.getSyncFolderDay();
		if (currentDay != lastRunDay) {// 如果跨天，则记录当天日期
			if (MailUtil.isEveryFirstRun()) {
				MailUtil.setSyncFolderDay(currentDay);
				MailUtil.setEveryFirstRun(false);
			}
		}
	}

	/**
	 * 显示重置对话框并启动初始化线程
	 * 
	 */
	private void startResetThread() {
		// Dialog 3 cannot be cancelled. It stays up while InitThread works and reports back
		// through startupHandler.
		showDialog(3);
		InitThread mInitThread = new InitThread(this, startupHandler);
		mInitThread.start();
	}

	/**
	 * 暂停5秒
	 * 
	 */
	private void pauseFiveSeconds() {
		try {
			// Blocks whichever thread calls it for 5000 ms; an interrupt ends the wait early and
			// only prints the stack trace.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存receiver是为了适时注销
	 */
	private BroadcastReceiver receiver = null;

	/**
	 * 注册接收Splash结束及进入广播
	 * 
	 */
	private void registerFinishReceiver() {
		// An existing receiver is reused, so registering again does not create a second instance.
		if (receiver == null) {
			receiver = new SplashReceiver(this, null);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("pe_action_splash_finish");
		filter.addAction("pe_action_splash_enter");
		// Handles both the finish and enter actions. The receiver must be unregistered in
		// onDestroy to avoid leaking it.
		registerReceiver(receiver, filter);
	}

	/**
	 * 反注册接收广播
	 * 
	 */
	private void unregisterFinishReceiver() {
		// Clearing the field afterwards makes a second call a no-op instead of unregistering
		// twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 账户检查请求，保存以便取消回调
	 */
	private AccountCheckRequest upgradeManager = null;

	private Dialog createVerifyDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在验证帐户...");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Cancelling the verify dialog is passed to SplashCancelListener, which receives this
		// activity.
		dialog.setOnCancelListener(new SplashCancelListener(this));
		return dialog;
	}

	private Dialog createResetDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getString(R.string.settings_reset_system_doing));
		// The reset dialog cannot be cancelled, even with the back key.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private Dialog createSimChangedDialog() {
		return new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.error_simcard_changed_if_reregister)
				.setPositiveButton(R.string.dialog_yes,
						new SplashRetryListener(this))
				.setNegativeButton(R.string.dialog_no,
						new SplashExitListener(this)).create();
	}

	private Dialog createUpgradeDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_software_update)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.dialog_content_software_update_confirm)
				.setNegativeButton(R.string.dialog_cancel,
						new SplashSyncListener(this))
				.setPositiveButton(R.string.dialog_ok,
						new SplashSkipListener(this)).setCancelable(true)
				.create();
	}

	/**
	 * 降级成功提示
	 */
	private void showDowngradeToast() {
		Toast.makeText(
				this,
				"您已成功降级为体验版用户，收费版数据将不再为您保存！",
				Toast.LENGTH_LONG).show();
	}

	private void showUpgradeToast() {
		Toast.makeText(this,
				"恭喜您成功升级为收费版用户，详细内容请访问:mail.example",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 打开更新URL
	 */
	private void openUpgradeUrl() {
		MailUtil.setUpdate(false);
		Intent it = new Intent("android.intent.action.VIEW");
		String url = MailUtil.getUrl();
		it.setData(Uri.parse(url));
		startActivity(it);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = createVerifyDialog();
			break;
		case 2:
			dialog = createSimChangedDialog();
			break;
		case 3:
			dialog = createResetDialog();
			break;
		case 4:
			dialog = createUpgradeDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Stops the monitor that was started in onCreate, so it does not outlive the activity.
		networkMonitor.stop();
		unregisterFinishReceiver();
		DataReportUtil.endLaunchTiming();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing the splash, so a later
		// launch resumes it.
		if (KeyEvent.KEYCODE_BACK == keyCode && !busy) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 取消请求回调，弹出SIM卡变更对话框
	 */
	private void dismissUpgradeAndShowDialog() {
		if (upgradeManager != null) {
			// Clearing the callback before dropping the reference stops a late reply from reaching
			// this activity. The SIM-changed dialog 2 is shown afterwards.
			upgradeManager.setCallback((CallbackHandler) null);
			upgradeManager = null;
		}
		showSimChangedDialog();
	}

	private void showSimChangedDialog() {
		showDialog(2);
	}

	private ChoiceListener networkListener = new SplashChoiceListener(this);

	/**
	 * Static entry points let the splash handlers and listeners reach the private fields and
	 * methods.
	 */
	public static SplashHandler2 getStartupHandler(PeSplashActivity activity) {
		return activity.startupHandler;
	}

	public static SplashHandler getAccountHandler(PeSplashActivity activity) {
		return activity.accountHandler;
	}

	public static SmsSettingWaiter getNetworkMonitor(PeSplashActivity activity) {
		return activity.networkMonitor;
	}

	public static ImageView getNetworkStatusIcon(PeSplashActivity activity) {
		return activity.networkStatusIcon;
	}

	public static TextView getNetworkStatusInfo(PeSplashActivity activity) {
		return activity.networkStatusInfo;
	}

	public static ProgressBar getProgressBar(PeSplashActivity activity) {
		return activity.progressBar;
	}

	public static int getRetryCount(PeSplashActivity activity) {
		return activity.retryCount;
	}

	public static int nextRetryCount(PeSplashActivity activity) {
		// Post-increment returns the old count. For example, at 0 it returns 0 and leaves
		// retryCount at 1.
		return activity.retryCount++;
	}

	public static Handler getSplashHandler(PeSplashActivity activity) {
		return activity.splashHandler;
	}

	public static String getSavedPassword(PeSplashActivity activity) {
		return activity.savedPassword;
	}

	public static EditText getPasswordInput(PeSplashActivity activity) {
		return activity.passwordInput;
	}

	public static void triggerStartCheck(PeSplashActivity activity) {
		activity.startWithPasswordCheck();
	}

	public static void invokeResetDailyFlags(PeSplashActivity activity) {
		activity.resetDailyFlags();
	}

	public static void invokeStartResetThread(PeSplashActivity activity) {
		activity.startResetThread();
	}

	public static void invokePauseFiveSeconds(PeSplashActivity activity) {
		activity.pauseFiveSeconds();
	}

	public static void invokeDismissUpgrade(PeSplashActivity activity) {
		activity.dismissUpgradeAndShowDialog();
	}

	public static void invokeOpenUpgradeUrl(PeSplashActivity activity) {
		activity.openUpgradeUrl();
	}

	public static void invokeShowUpgradeToast(PeSplashActivity activity) {
		activity.showUpgradeToast();
	}

	public static void invokeShowDowngradeToast(PeSplashActivity activity) {
		activity.showDowngradeToast();
	}
}
