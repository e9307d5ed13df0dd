/*
 * Shows the contact backup and restore records for the current account and starts those
 * operations. onCreate sets a custom title, reads the account id, wires the back, backup and
 * restore layouts to one shared click listener, and loads the record list. Confirm dialogs pass
 * the chosen action to separate listener classes. The static helpers that take the activity give
 * those classes access to its private state. onCreateDialog builds a progress dialog that cannot
 * be cancelled and records which operation it belongs to.
 */
package com.synolor.pehd.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.ContactBackupModel;
import unnamed.BackupListAdapter;
import unnamed.CallbackHandler;
import unnamed.AccountUtil;
import unnamed.ContactBackupHandler;
import unnamed.BackupConfirmListener;
import unnamed.BackupClickListener;
import unnamed.BackupStartListener;
import unnamed.ColumnInfo;

/** 联系人备份页面 */
public class PeContactBackupActivity extends BaseActivity {
	private long userId;
	private Context context;

	private LinearLayout titleBarBack;
	private TextView titleText;

	private TextView emptyView;
	private ListView listView;
	private LinearLayout backupLayout;
	private LinearLayout regainLayout;

	private ContactBackupModel backupManager;
	private ArrayList dataList;
	private BackupListAdapter adapter;
	/**
	 * Stays -1 until onCreateDialog builds a dialog for id 1 or 2, and is read elsewhere through
	 * getOperationType.
	 */
	private int operationType = -1;

	public CallbackHandler listener = new ContactBackupHandler(this);

	View.OnClickListener clickListener = new BackupClickListener(this);

	public static int getOperationType(PeContactBackupActivity parentClz) {
		return parentClz.operationType;
	}

	/**
	 * Maps 2 to the latest-backup label and 3 to the latest-restore label. Any other value gives
	 * an empty string.
	 */
	private String getLatelyText(int i) {
		String latelyText = "";
		if (i == 2) {
			latelyText = getResources().getString(
					R.string.item_contact_backup_lately);
		} else if (i == 3) {
			latelyText = getResources().getString(
					R.string.item_contact_regain_lately);
		}
		return latelyText;
	}

	public static String formatTime(long time) {
		// A new formatter is built on each call. format(Object) treats the long as epoch
		// milliseconds in the default time zone, with three spaces between date and time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
		String tt = format.format(time);
		return tt;
	}

	public static String getLatelyTextFor(PeContactBackupActivity parentClz,
			int i) {
		return parentClz.getLatelyText(i);
	}

	/**
	 * 加载备份列表
	 * 
	 * */
	private void loadBackupList() {
		// The adapter is set even when the result is null. Restore is enabled only with at least
		// one record, so it cannot start on an empty list.
		dataList = backupManager.readBackupRecords(userId);
		adapter = new BackupListAdapter(this, dataList);
		listView.setAdapter(adapter);
		if (dataList != null && dataList.size() > 0) {
			regainLayout.setEnabled(true);
		} else {
			regainLayout.setEnabled(false);
		}
	}

	/**
	 * 保存备份/恢复操作记录
	 * 
	 * */
	private void saveRecord(int operationType, int contactCount) {
		// The operation type goes into columnIndex, stamped with the current millisecond time and
		// stored under userId.
		ColumnInfo column = new ColumnInfo();
		column.columnIndex = operationType;
		column.createdTime = System.currentTimeMillis();
		column.count = contactCount;
		backupManager.appendBackupRecord(column, userId);
	}

	public static void saveRecordFor(PeContactBackupActivity parentClz,
			int operationType, int contactCount) {
		parentClz.saveRecord(operationType, contactCount);
	}

	public static void showToastFor(PeContactBackupActivity parentClz,
			String string) {
		parentClz.showToast(string);
	}

	private void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Maps 4 to the success text and 7 to the failure text. Any other value gives an empty string.
	 */
	private String getResultText(int i) {
		String message = "";
		if (i == 4) {
			message = getResources().getString(
					R.string.item_contact_backup_success);
		} else if (i == 7) {
			message = getResources()
					.getString(R.string.item_contact_backup_fail);
		}
		return message;
	}

	public static String getResultTextFor(PeContactBackupActivity parentClz,
			int i) {
		return parentClz.getResultText(i);
	}

	/**
	 * Must run after setContentView. The ListView shows emptyView whenever its adapter has no
	 * rows.
	 */
	private void initViews() {
		titleBarBack = (LinearLayout) findViewById(R.id.standard_titlebar_back);
		titleText = (TextView) findViewById(R.id.standard_titlebar_text);
		titleText.setText(getResources().getString(
				R.string.item_contact_title_backup));

		backupLayout = (LinearLayout) findViewById(R.id.backup_layout);

		emptyView = (TextView) findViewById(R.id.pe_contact_backup_listview_empty_tv);
		listView = (ListView) findViewById(R.id.pe_contact_backup_listview);
		listView.setEmptyView(emptyView);

		regainLayout = (LinearLayout) findViewById(R.id.regain_layout);

		titleBarBack.setOnClickListener(clickListener);
		backupLayout.setOnClickListener(clickListener);
		regainLayout.setOnClickListener(clickListener);
	}

	public static void reloadList(PeContactBackupActivity parentClz) {
		parentClz.loadBackupList();
	}

	public static long getUserId(PeContactBackupActivity parentClz) {
		return parentClz.userId;
	}

	/**
	 * 显示确认备份对话框
	 * 
	 * */
	private void showBackupConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.item_contact_dialog_title_backup);
		builder.setMessage(R.string.item_contact_dialog_mes_whether_backup);
		// OK hands off to BackupConfirmListener. Cancel has no listener and just closes the
		// dialog.
		builder.setPositiveButton(R.string.dialog_ok, new BackupConfirmListener(
				this));
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.create().show();
	}

	public static ContactBackupModel getBackupManager(
			PeContactBackupActivity parentClz) {
		return parentClz.backupManager;
	}

	/**
	 * 显示确认恢复对话框
	 * 
	 * */
	private void showRegainConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.item_contact_dialog_title_regain);
		builder.setMessage(R.string.item_contact_dialog_mes_whether_regain);
		// OK hands off to BackupStartListener, which receives this activity.
		builder.setPositiveButton(R.string.dialog_ok, new BackupStartListener(this));
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.create().show();
	}

	public static Context getContext(PeContactBackupActivity parentClz) {
		return parentClz.context;
	}

	public static void showBackupDialog(PeContactBackupActivity parentClz) {
		parentClz.showBackupConfirm();
	}

	public static void showRegainDialog(PeContactBackupActivity parentClz) {
		parentClz.showRegainConfirm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set with
		// setFeatureInt afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_contact_backup_activity);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.pe_contact_backup_title);
		dataList = new ArrayList();
		context = this;
		// This id keys both reading and appending the backup records.
		userId = AccountUtil.getGroupId(context);
		backupManager = ContactBackupModel.getInstance();
		// 初始化UI
		initViews();
		// Runs after initViews because it uses listView and regainLayout.
		loadBackupList();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only ids 1 and 2 build a dialog, and other ids return null. Managed dialogs are built
		// once per id and reused, so operationType is set when a dialog is first created.
		switch (id) {
		case 1:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.item_contact_dialog_mes_backup));
			((ProgressDialog) dialog).setIndeterminate(false);
			((ProgressDialog) dialog).setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setCancelable(false);

			operationType = 1;
			break;

		case 2:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.item_contact_dialog_mes_regain));
			((ProgressDialog) dialog).setIndeterminate(false);
			((ProgressDialog) dialog).setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setCancelable(false);

			operationType = 2;
			break;
		}
		return dialog;
	}
}
