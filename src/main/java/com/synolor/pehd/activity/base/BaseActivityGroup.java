/*
 * Serves as the base for activity groups that check the account against the phone number. A
 * top-level group registers an ActivityReceiver for the "receiver_check_cellphone" action between
 * onStart and onStop. On create, it checks the account if PeBroadcastReceiver reports a SIM
 * change. checkAccount runs an AccountCheckRequest behind a cancelable progress dialog when online
 * and shows the SIM-changed dialog when offline. Static methods let outside code start the check,
 * cancel it, show the SIM dialog, compare a number, or run a system reset through InitThread
 * behind a dialog that cannot be cancelled.
 */
package com.synolor.pehd.activity.base;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.service.receiver.PeBroadcastReceiver;

import unnamed.ActivityActionListener;
import unnamed.ActivityHandler;
import unnamed.ActivityReceiver;
import unnamed.ActivityTracker;
import unnamed.AccountCheckRequest;
import unnamed.AccountUtil;
import unnamed.CallbackHandler;
import unnamed.CancelDialogListener2;
import unnamed.ConfirmClickListener;
import unnamed.InitThread;
import unnamed.Logger;
import unnamed.MailUtil;
import unnamed.NetworkHelper;
import unnamed.ResetHandler;

/**
 * 群组维度父类
 * 
 */
@SuppressWarnings("unchecked")
public class BaseActivityGroup extends ActivityGroup {
	protected static final Logger LOG = Logger.create("BaseActivityGroup");
	protected static final String className = "" == null ? "BaseActivityGroup" : "";

	/**
	 * The receiver and filter are built in onCreate and registered only for a top-level group.
	 */
	private BroadcastReceiver cellphoneReceiver;
	private IntentFilter receiverFilter;
	
	private AccountCheckRequest queryTask = null;
	
	private static final int SIMCHANGED_DIALOG = 2;
	
	private static final int PROGRESS_DIALOG = 1;
	
	private static final int RESET_PROGRESS_DIALOG =3;
	
	private void checkAccount() {
		if (NetworkHelper.isNetworkAvailable(BaseActivityGroup.this)) {
			startAccountCheck();
		} else {
			//离线状态点击用户无法判断 sim 是否已经变更， 只能默认报sim已经变更的告警
			showSimChangedDialog();
		}
	}

	/**
	 * Each static entry point forwards to the private method of the given group.
	 */
	public static void requestAccountCheck(BaseActivityGroup group) {
		group.checkAccount();
	}

	public static void checkCellphone(BaseActivityGroup group, String cellphone) {
		group.checkCellphone(cellphone);
	}

	/**
	 * 
	 * 验证号码和139账号是否匹配
	 * 
	 * @param cellphone
	 */
	private void checkCellphone(String cellphone) {
		// 参与验证的字符串
		String fetchStr = null;

		ContentResolver resolver = getContentResolver();

		// An id of -1 means there is no root account, which leaves fetchStr null and is handled as
		// a mismatch. The address comparison ignores case.
		long id = AccountUtil.getRootAccountId(resolver);
		if (id != -1) {
			fetchStr = AccountUtil.getAccountAddress(resolver, id);
		}

		if (null == fetchStr || !fetchStr.equalsIgnoreCase(cellphone)) {
			// 与139账号的不匹配，弹出提示框
			showSimChangedDialog();
		} else {
			// 139账号匹配，更新IMSI临时文件
			MailUtil.saveImsiFile(PeApplication.appContext, true);
		}

	}

	/**
	 * 显示重新布署提示框
	 */
	private void showSimChangedDialog(){
		showDialog(SIMCHANGED_DIALOG);
	}

	public static void showSimChangedDialog(BaseActivityGroup group) {
		group.showSimChangedDialog();
	}
	
	/**
	 * 开始验证139邮箱帐号密码.
	 */
	private void startAccountCheck() {
		// This managed dialog is created once through onCreateDialog and reused on later
		// showDialog calls with the same id.
		showDialog(PROGRESS_DIALOG);

		// The request reports through an ActivityHandler bound to this group. queryTask is kept so
		// stopAccountCheck can detach it.
		queryTask = new AccountCheckRequest(new ActivityHandler(BaseActivityGroup.this, null));
		queryTask.start();
	}

	public static void resetSystem(BaseActivityGroup group) {
		group.startSystemReset();
	}
	
	/**
	 * 创建重新布署的提示框.
	 */
	private Dialog createSimChangedDialog(){
		// Yes goes to ActivityActionListener and No to ConfirmClickListener, each built with this
		// group.
		return new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.dialog_title)
		.setMessage(R.string.error_simcard_changed_if_reregister)
		.setPositiveButton(R.string.dialog_yes, new ActivityActionListener(this))
		.setNegativeButton(R.string.dialog_no, new ConfirmClickListener(this)).create();
	}

	public static void cancelAccountCheck(BaseActivityGroup group) {
		group.stopAccountCheck();
	}
	
	/**
	 * 重置系统
	 * */
	private void startSystemReset(){
		// The reset dialog can be neither cancelled nor dismissed by an outside tap, so it stays
		// until code dismisses it.
		showDialog(RESET_PROGRESS_DIALOG);
		
		@SuppressWarnings("rawtypes")
		InitThread thread = new InitThread(this, new ResetHandler(this));
		
		thread.start();
	}
	
	/**
	 * 创建重新初始化系统进度对话框.
	 * @return 对话框对象
	 */
	private Dialog createResetProgressDialog(){
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getString(R.string.settings_reset_system_doing));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
	
	/**
	 * 创建进度条对话框
	 * 
	 * @return 进度条对话框对象
	 */
	private Dialog createVerifyProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在验证帐户...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling with back goes to CancelDialogListener2, which is given this group.
		progressDialog.setOnCancelListener(new CancelDialogListener2(BaseActivityGroup.this));

		return progressDialog;
	}
	
	
	/**
	 * 停止验证帐户.
	 */
	private void stopAccountCheck() {
		// Detaches the callback and forgets the task. The SIM-changed dialog then follows whether
		// or not a task was held.
		if (queryTask != null) {
			queryTask.setCallback((CallbackHandler) null);
			queryTask = null;
		}
		showSimChangedDialog();
	}

	/**
	 * 判断当前GroupActivity是否为顶级GroupActivity,如果为顶级GroupActivity，则在onStart中注册
	 * 手机号码验证的广播接收器
	 */
	public boolean isTopLevel() {
		// A group embedded inside another activity counts as a child and is not top level.
		if (isChild()) {
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle bndl) {
		super.onCreate(bndl);
		
		cellphoneReceiver = new ActivityReceiver(BaseActivityGroup.this);
		receiverFilter = new IntentFilter("receiver_check_cellphone");
		// 启动时SIM卡已更换（关机时换卡收不到广播），同样验证帐户
		if (isTopLevel() && PeBroadcastReceiver.isSimChanged(this)) {
			checkAccount();
		}
		
		// This entry is removed in onDestroy, so it lasts for the group's lifetime.
		ActivityTracker.getInstance().register(this, true);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			dialog = createVerifyProgressDialog();
			break;
		case SIMCHANGED_DIALOG:
			dialog = createSimChangedDialog();
			break;
		case RESET_PROGRESS_DIALOG:
			dialog = createResetProgressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
		ActivityTracker.getInstance().unregister(this);
	}
	
	@Override
	protected void onPause(){
		
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		
		super.onResume();
		
		ActivityTracker.getInstance().update(this, true);	
	}
	
	@Override
	protected void onStart(){
		if (isTopLevel()) {
			// Registration in onStart and unregistration in onStop use the same isTopLevel test,
			// so the two calls stay paired. Unregistering a receiver that was never registered
			// throws IllegalArgumentException.
			registerReceiver(cellphoneReceiver, receiverFilter);
		}
		super.onStart();		
	}
	
	@Override
	protected void onStop(){
		
		super.onStop();
		if (isTopLevel()) {
			unregisterReceiver(cellphoneReceiver);
		}
		
		ActivityTracker.getInstance().update(this, false);
	}

}
