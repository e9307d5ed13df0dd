package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseListActivity;
import com.synolor.pehd.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CreateFolderClickListener;
import unnamed.DialogUtils;
import unnamed.DismissClickListener2;
import unnamed.FolderChangeHandler;
import unnamed.FolderContentObserver;
import unnamed.FolderCreateListener;
import unnamed.FolderListAdapter;
import unnamed.FolderListHandler;
import unnamed.FolderListRefreshThread;
import unnamed.FolderNameWatcher;
import unnamed.FolderObserver;
import unnamed.FolderRefreshClickListener;
import unnamed.FolderRefreshRunnable;
import unnamed.FolderRemoveClickListener;
import unnamed.FolderSummaryItem;
import unnamed.FolderSyncCallback;
import unnamed.FolderSyncClickListener;
import unnamed.FolderUnreadCountTask;
import unnamed.FolderUris;
import unnamed.DismissAndRefreshTask;
import unnamed.MailFolders;
import unnamed.MailNavigator;
import unnamed.MessageUris;
import unnamed.TaskEvent;

/**
 * 文件夹列表：列出当前账户的文件夹及已读/总数，下拉从服务器刷新，管理个人文件夹。
 * 
 */
public class PeFolderListActivity extends BaseListActivity {
	/** 删除文件夹确认 */
	private final int REMOVE_CONFIRM_DIALOG = 2;
	/** 正在删除文件夹 */
	private final int REMOVING_DIALOG = 3;
	/** 重命名文件夹 */
	private final int RENAME_DIALOG = 4;
	/** 新建文件夹 */
	private final int CREATE_DIALOG = 5;

	/**
	 * Cleared for about two seconds while FolderListRefreshThread waits, so a burst of folder
	 * changes reloads the list once.
	 */
	public boolean shouldRefresh = true;
	public Handler handler = new FolderListHandler(this);

	/** 0 表示所有邮箱 */
	private long accountId;
	/** 当前选中的文件夹，0 表示没有 */
	private long currentFolderId;
	/** 正在操作（删除、重命名）的文件夹 */
	private FolderSummaryItem currentFolder;
	private List folders = new ArrayList();
	private PeMailHome mailHome;
	private PullRefreshListView refreshListView;
	private View createButton;
	private Dialog folderDialog;
	private EditText renameInput;
	private EditText createInput;
	private FolderObserver folderObserver;
	private FolderContentObserver contentObserver;
	private View.OnClickListener clickListener = new FolderRefreshClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_folder_list_activity);
		Intent intent = getIntent();
		accountId = intent.getLongExtra("account_id", 0L);
		long folderId = intent.getLongExtra("folder_id", 0L);
		long messageId = intent.getLongExtra("message_id", 0L);
		boolean displayAttList = intent.getBooleanExtra("display_attlist", false);

		mailHome = PeMailHome.checkAccount();
		mailHome.setFolderListActivity(this);

		refreshListView = (PullRefreshListView) getListView();
		refreshListView.setMode(PullRefreshListView.MODE_FOLDER);
		refreshListView.setAutoLoadMore(false);
		refreshListView.setFooterVisible(View.GONE);
		refreshListView.setonRefreshListener(new FolderSyncCallback(this));
		createButton = findViewById(R.id.folder_create);
		createButton.setOnClickListener(new CreateDialogClickListener());

		folderObserver = new FolderObserver(this, handler);
		contentObserver = new FolderContentObserver(this, handler);
		registerObservers();
		reloadFolders(this);
		openFolder(findFolder(folderId), messageId, displayAttList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(folderObserver);
		getContentResolver().unregisterContentObserver(contentObserver);
	}

	/**
	 * Pull-down refresh and folder management need one account; all mailboxes only lists.
	 */
	private void registerObservers() {
		ContentResolver resolver = getContentResolver();
		resolver.unregisterContentObserver(folderObserver);
		resolver.unregisterContentObserver(contentObserver);
		resolver.registerContentObserver(FolderUris.getFolderUri(accountId), true, folderObserver);
		resolver.registerContentObserver(MessageUris.getAllMessagesUri(), true, contentObserver);
		refreshListView.setIsCanScroll(accountId > 0);
		createButton.setVisibility(accountId > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 切换账户：重新加载文件夹并打开收件箱。
	 */
	public void setAccountId(long accountId) {
		this.accountId = accountId;
		currentFolderId = 0L;
		currentFolder = null;
		registerObservers();
		reloadFolders(this);
		openFolder(findFolder(0L), 0L, false);
	}

	/**
	 * The folder with this id, else the first inbox (type 1), else null.
	 */
	private FolderSummaryItem findFolder(long folderId) {
		FolderSummaryItem inbox = null;
		for (int i = 0; i < folders.size(); i++) {
			FolderSummaryItem item = (FolderSummaryItem) folders.get(i);
			if (folderId > 0 && item.getId() == folderId) {
				return item;
			}
			if (inbox == null && item.getType() == 1) {
				inbox = item;
			}
		}
		return inbox;
	}

	/**
	 * 打开文件夹的邮件列表
	 */
	private void openFolder(FolderSummaryItem folder, long messageId, boolean displayAttList) {
		if (folder == null) {
			return;
		}
		currentFolderId = folder.getId();
		mailHome.setFolderId(folder.getId());
		mailHome.setFolderName(folder.getLabelText().toString());
		mailHome.setBoxType(folder.getType());
		if (getListAdapter() != null) {
			((FolderListAdapter) getListAdapter()).notifyDataSetChanged();
		}
		MailNavigator.openMailList(this, accountId, folder.getId(), messageId, folder.getType(), displayAttList);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// The pull-down header is row 0, so the item is read through the list, not the adapter.
		FolderSummaryItem folder = (FolderSummaryItem) listView.getItemAtPosition(position);
		openFolder(folder, 0L, false);
	}

	/**
	 * Result of the folder fetch (task 12): the refresh indicator stops on success (2), error (3)
	 * and cancel (5); an error is also toasted.
	 */
	public void onSyncEvent(TaskEvent event) {
		if (event.taskType != 12) {
			return;
		}
		switch (event.eventType) {
		case 3:
			DialogUtils.postToast(this, getString(TaskEvent.getErrorStringRes(event.specificCode)));
			// fall through: the indicator stops as well
		case 2:
		case 5:
			runOnUiThread(new FolderRefreshRunnable(this));
			break;
		}
	}

	/**
	 * Dialogs are built on the hosting mail home, since an embedded activity has no window token
	 * of its own.
	 */
	private Context getDialogContext() {
		return getParent() != null ? getParent() : this;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case REMOVE_CONFIRM_DIALOG: {
			dialog = new AlertDialog.Builder(getDialogContext()).setTitle(R.string.dialog_title_remove_folder)
					.setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.dialog_content_remove_folder_confirm)
					.setPositiveButton(R.string.dialog_ok, new FolderSyncClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case REMOVING_DIALOG: {
			ProgressDialog progress = new ProgressDialog(getDialogContext());
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage(getString(R.string.folder_removing));
			progress.setCancelable(false);
			dialog = progress;
			break;
		}
		case RENAME_DIALOG: {
			folderDialog = new Dialog(getDialogContext(), R.style.dialogstyle);
			folderDialog.setContentView(R.layout.pe_folder_name_dialog);
			folderDialog.setCancelable(true);
			((TextView) folderDialog.findViewById(R.id.title)).setText(R.string.dialog_title_rename_folder);
			renameInput = (EditText) folderDialog.findViewById(R.id.folder_name);
			Button okButton = (Button) folderDialog.findViewById(R.id.ok);
			okButton.setText(R.string.dialog_ok);
			okButton.setOnClickListener(new CreateFolderClickListener(this, renameInput));
			Button cancelButton = (Button) folderDialog.findViewById(R.id.cancel);
			cancelButton.setText(R.string.dialog_cancel);
			cancelButton.setOnClickListener(new DismissClickListener2(this));
			dialog = folderDialog;
			break;
		}
		case CREATE_DIALOG: {
			createInput = new EditText(this);
			createInput.setSingleLine(true);
			AlertDialog create = new AlertDialog.Builder(getDialogContext()).setTitle(R.string.dialog_title_create_folder)
					.setView(createInput).setPositiveButton(R.string.dialog_create, new FolderCreateListener(this, createInput))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			// Built now, so its buttons exist for onPrepareDialog and FolderNameWatcher.
			create.create();
			createInput.addTextChangedListener(new FolderNameWatcher(this, create));
			dialog = create;
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == RENAME_DIALOG && currentFolder != null) {
			renameInput.setText(currentFolder.getLabelText());
			renameInput.selectAll();
		} else if (id == CREATE_DIALOG) {
			createInput.setText("");
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		}
	}

	/**
	 * 新建文件夹按钮
	 */
	private class CreateDialogClickListener implements View.OnClickListener {
		public void onClick(View v) {
			showDialog(CREATE_DIALOG);
		}
	}

	public static Dialog getFolderDialog(PeFolderListActivity activity) {
		return activity.folderDialog;
	}

	/**
	 * Only personal folders (type 11) are renamed; MailFolders.renameFolder refuses the others.
	 */
	public static void renameFolder(PeFolderListActivity activity, FolderSummaryItem folder, String name) {
		MailFolders.renameFolder(activity.getContentResolver(),
				FolderUris.getFolderMessageUri(activity.accountId, folder.getId()), name);
	}

	public static FolderSummaryItem getCurrentFolder(PeFolderListActivity activity) {
		return activity.currentFolder;
	}

	public static void showNoNameError(PeFolderListActivity activity) {
		Toast.makeText(activity, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 个人文件夹操作：删除、重命名
	 */
	public static void showFolderOperations(PeFolderListActivity activity, FolderSummaryItem folder) {
		activity.currentFolder = folder;
		String[] items = { activity.getString(R.string.folder_operation_remove),
				activity.getString(R.string.folder_operation_rename) };
		new AlertDialog.Builder(activity.getDialogContext()).setTitle(folder.getLabelText())
				.setItems(items, new FolderRemoveClickListener(activity)).create().show();
	}

	/**
	 * Recounts every folder off the UI thread.
	 */
	public static void startSync(PeFolderListActivity activity) {
		new FolderUnreadCountTask(activity, activity.folders).start();
	}

	public static Context getActivityContext(PeFolderListActivity activity) {
		return activity;
	}

	public static long getAccountId(PeFolderListActivity activity) {
		return activity.accountId;
	}

	public static void stopRefreshIfVisible(PeFolderListActivity activity) {
		new FolderRefreshRunnable(activity).run();
	}

	public static PullRefreshListView getRefreshListView(PeFolderListActivity activity) {
		return activity.refreshListView;
	}

	public static View.OnClickListener getClickListener(PeFolderListActivity activity) {
		return activity.clickListener;
	}

	/**
	 * Runs on a worker thread; the folder and its mails are removed, then dialog 3 closes.
	 */
	public static void removeFolder(PeFolderListActivity activity, FolderSummaryItem folder) {
		if (folder != null) {
			MailFolders.deleteFolder(activity.getContentResolver(),
					FolderUris.getFolderMessageUri(activity.accountId, folder.getId()));
		}
		activity.runOnUiThread(new DismissAndRefreshTask(activity));
	}

	/**
	 * One row per typed folder of the account (server folders stored without a type, such as the
	 * deleted folder, are not listed). For all mailboxes (account 0) one row per folder type of the
	 * current accounts, without personal folders.
	 */
	public static void reloadFolders(PeFolderListActivity activity) {
		ContentResolver resolver = activity.getContentResolver();
		String[] projection = { "account", "_id", "type", "sort", "name" };
		Cursor cursor;
		if (activity.accountId > 0) {
			cursor = resolver.query(FolderUris.getFolderUri(activity.accountId), projection, "type > 0", null,
					"sort ASC, _id ASC");
		} else {
			cursor = resolver.query(FolderUris.getAllFoldersUri(), projection,
					"type > 0 AND type <> ? AND account IN (SELECT _id FROM accounts WHERE currentgroup = 1)",
					new String[] { "11" }, "sort ASC, _id ASC");
		}
		List list = new ArrayList();
		List types = new ArrayList();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				if (activity.accountId <= 0 && types.contains(Integer.valueOf(type))) {
					continue;
				}
				types.add(Integer.valueOf(type));
				FolderSummaryItem item = FolderSummaryItem.create(activity, cursor, activity.accountId);
				// The operator icon acts on personal folders only.
				if (type != 11) {
					item.getItemView().setVisibility(View.INVISIBLE);
				}
				list.add(item);
			}
			cursor.close();
		}
		activity.folders = list;
		activity.setListAdapter(new FolderListAdapter(activity, activity, list, new FolderChangeHandler(activity)));
		startSync(activity);
	}

	public static void runTask(PeFolderListActivity activity) {
		if (activity.shouldRefresh) {
			new FolderListRefreshThread(activity).start();
		}
	}

	/**
	 * Creates a personal folder unless the name is taken or the account has too many folders.
	 */
	public static void createFolder(PeFolderListActivity activity, String name) {
		ContentResolver resolver = activity.getContentResolver();
		if (MailFolders.folderNameExists(resolver, activity.accountId, name)) {
			Toast.makeText(activity, R.string.folder_name_exists, Toast.LENGTH_SHORT).show();
		} else if (MailFolders.hasTooManyMessages(resolver, activity.accountId)) {
			Toast.makeText(activity, R.string.folder_too_many, Toast.LENGTH_SHORT).show();
		} else {
			MailFolders.insertFolder(resolver, activity.accountId, name);
		}
	}

	public static long getCurrentFolderId(PeFolderListActivity activity) {
		return activity.currentFolderId;
	}

	public static long setCurrentFolderId(PeFolderListActivity activity, long folderId) {
		return activity.currentFolderId = folderId;
	}

	public static PeMailHome getMailHome(PeFolderListActivity activity) {
		return activity.mailHome;
	}
}
