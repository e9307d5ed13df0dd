/*
 * Shows one mail folder, or every account's folder of one type when accountId is 0, as a
 * pull-to-refresh list that lives inside the PeMailHome parent screen. onCreate builds the views,
 * then handleIntent reads the account, folder and message ids from the intent and starts an
 * asynchronous query through MailListQueryHandler. Receiving, marking and moving run on helper
 * threads, listeners and handlers that reach this activity's private state through the static
 * get/set methods at the end. allIds and selectedIds hold message ids shared by those helpers for
 * batch selection. Sort mode is kept in shared preferences and checked against the folder type
 * before each query.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseListActivity;
import com.synolor.pehd.widget.PullRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountUtil;
import unnamed.ActivityTracker;
import unnamed.AddressHelper;
import unnamed.BatchActionClickListener;
import unnamed.DataReportUtil;
import unnamed.DeleteConfirmListener2;
import unnamed.DeleteDialog;
import unnamed.DialogUtils;
import unnamed.FlagSet;
import unnamed.FolderActionListener;
import unnamed.FolderMoveListener;
import unnamed.FolderUris;
import unnamed.ItemFlag;
import unnamed.Logger;
import unnamed.MailFolders;
import unnamed.MailListAdapter;
import unnamed.MailListHandler;
import unnamed.MailListItemClickListener;
import unnamed.MailListListener;
import unnamed.MailListLongClickListener;
import unnamed.MailListObserver;
import unnamed.MailListQueryHandler;
import unnamed.MailListReceiver;
import unnamed.MailMarkThread;
import unnamed.MailNavigator;
import unnamed.MailListAdapter2;
import unnamed.MailSearchQueryProvider;
import unnamed.MailSortListener;
import unnamed.MailTaskDispatcher;
import unnamed.MailTypeRules;
import unnamed.MailUtil;
import unnamed.MenuItemListener;
import unnamed.MessageUris;
import unnamed.MessageUtil;
import unnamed.MorePopupMenu;
import unnamed.MoveMessagesThread;
import unnamed.NotifyCenter;
import unnamed.OrderMailClickListener;
import unnamed.MailListCallback2;
import unnamed.MailListCallback;
import unnamed.SelectState;
import unnamed.StarUpdateThread;
import unnamed.TaskEngine;
import unnamed.TaskEvent;
import unnamed.MailListHandler2;

public class PeMailListActivity extends BaseListActivity {
	// Menu actions.
	final int ACTION_MARK_READ = 1;
	final int ACTION_MARK_UNREAD = 2;
	final int ACTION_MARK_STAR = 3;
	final int ACTION_MARK_UNSTAR = 4;

	/**
	 * Flags of the row that opened the context menu, read from the row's tag so
	 * onContextItemSelected can change them.
	 */
	private int menuFlags;
	private MailListAdapter mailAdapter;
	private MailListAdapter2 searchAdapter;
	private ListAdapter adapter;
	/**
	 * Progress dialog 1, kept so helpers can dismiss it through getDeleteDialog.
	 */
	private Dialog deleteDialog;

	/**
	 * Set and closed through the static accessors and onDestroy; both it and destroyed are guarded
	 * by lock.
	 */
	private Cursor mailCursor;
	/**
	 * Folder list cursor for the move dialog; it stays open until the next showMoveDialog call or
	 * onDestroy closes it.
	 */
	private Cursor folderCursor;
	private MailListQueryHandler queryHandler;

	// Option popup menus.
	private MorePopupMenu sortPopup;
	private MorePopupMenu markPopup;
	private MorePopupMenu folderPopup;

	private Context context;
	private AutoCompleteTextView searchView;
	/**
	 * Compared with a list by checkSelection; when both hold the same ids and pendingSelect is
	 * set, the reader opens.
	 */
	public List mailIds = new ArrayList();
	private boolean pendingSelect = false;
	private boolean listItemClicked;
	private boolean destroyed;

	/**
	 * Ids of every message in the current list; selectedIds is the checked subset and
	 * toggleSelection and updateSelectionUi compare their sizes.
	 */
	private List allIds;
	private List selectedIds;

	private Bundle extras;
	private long accountId;
	private long folderId;
	private int folderType;
	/**
	 * Id of the message shown as current; refreshMailList and onListItemClick only act when a new
	 * id differs from it.
	 */
	private long currentMessageId;
	private long pendingMessageId;
	/**
	 * Holds the message id taken from the long-pressed row's tag, not an account id;
	 * onContextItemSelected and deleteCurrentMail use it.
	 */
	private long accountIdContext = -1;
	/**
	 * Read once by openReader and then reset, so only the first reader opened after an intent asks
	 * for the attachment list.
	 */
	private boolean displayAttlist;
	private String sortOrder = "date DESC";
	private PeMailHome mailHome;
	private PullRefreshListView emptyPullList, mailList;
	private FrameLayout emptyMailView;
	private TextView orderText;
	private View orderIcon;
	private View orderMailButton;
	private boolean refreshing = false;
	private long messageId = -1;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no list activity
	 * is alive.
	 */
	private static PeMailListActivity sCurrent;
	private static final Logger sLogger = Logger.create("NetworkHelper");

	public static PeMailListActivity getInstance() {
		return sCurrent;
	}

	/**
	 * Parses a recipient string into address entries through AddressHelper and returns them in a
	 * new list.
	 */
	private List createList(String recipient) {
		ArrayList ret = new ArrayList();
		AddressHelper.addParsedAddresses(ret, recipient);
		return ret;
	}

	/**
	 * 打开邮件阅读界面
	 */
	private void openReader(long accountId, long messageId) {
		// Single accounts cache by folder id; the all-accounts view (accountId 0) caches by folder
		// type instead.
		if (this.accountId > 0) {
			MailFolders.cacheFolderId(this.accountId, folderId, messageId);
		} else {
			MailFolders.cacheFolderId(this.accountId, folderType, messageId);
		}
		int sortMode = loadSortMode();
		NotifyCenter.getInstance(this).clearAccountNotifications(accountId);
		Intent intent = new Intent(this, PeReaderActivity.class);
		intent.putExtra("account_id", accountId);
		intent.putExtra("folder_id", folderId);
		intent.putExtra("message_id", messageId);
		intent.putExtra("folder_type", folderType);
		// Converts the stored sort mode into the order clause so the reader can step through
		// messages in the same order as the list.
		intent.putExtra("message_sort_type", MessageUtil.getSortOrder(folderType, sortMode));
		intent.putExtra("message_id", messageId);
		if (displayAttlist) {
			intent.putExtra("display_attlist", true);
			displayAttlist = false;
		} else {
			intent.putExtra("display_attlist", false);
		}
		MailNavigator.showReader(intent);
		hideKeyboard();
		// indexOf gives -1 for an id not in the list, so the position becomes 0 and the list
		// scrolls to the top.
		scrollToPosition(allIds.indexOf(Long.valueOf(currentMessageId)) + 1);
	}

	/**
	 * 设置邮件读取状体
	 */
	private void setMessageFlag(long accountId, long messageId, int oldFlags, boolean read) {
		ContentResolver resolver = getContentResolver();
		// Bit0 is the bit this class treats as read: setting it marks read, clearing it marks
		// unread.
		FlagSet set = new FlagSet(oldFlags);
		if (read) {
			set.addFlag(ItemFlag.Bit0);
		} else {
			set.removeFlag(ItemFlag.Bit0);
		}

		MessageUtil.setFlags(resolver, accountId, messageId, set.getFlags(), false);
		if (loadSortMode() == 3)
			;
	}

	/**
	 * 编辑草稿箱邮件
	 */
	private void editDraft(long accountId, long messageId, boolean isDraft) {
		// Opens the composer in edit mode on the stored message, loaded through its message uri.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setClass(PeMailListActivity.this, PeComposerActivity.class);
		intent.putExtra("isfromdraft", true);
		intent.putExtra("sub_action", 0);
		intent.putExtra("account_id", accountId);
		intent.putExtra("message_uri", MessageUris.getMessageUri(accountId, messageId).toString());
		startActivity(intent);
	}

	/**
	 * 加载邮件参数
	 */
	private void loadArguments(Intent intent) {
		extras = intent.getExtras();
		// Only an account change empties the id lists; reopening the same account keeps the
		// selection. A missing account_id reads as 0, the all-accounts view.
		if (accountId != extras.getLong("account_id")) {
			accountId = extras.getLong("account_id");
			allIds.clear();
			selectedIds.clear();
		}
		folderId = extras.getLong("folder_id");
		folderType = extras.getInt("folder_type");
		pendingMessageId = extras.getLong("message_id");
		displayAttlist = extras.getBoolean("display_attlist", false);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Three popups: sorting, marking and folder actions, each wired to its listener below.
		sortPopup = new MorePopupMenu(this, 213, -2, -16777216);
		markPopup = new MorePopupMenu(this, 100, -2, -16777216);
		folderPopup = new MorePopupMenu(this, 100, -2, -16777216);

		sortPopup.setListener(sortListener);
		markPopup.setListener(markPopupListener);
		folderPopup.setListener(folderPopupListener);

		mailList = (PullRefreshListView) getListView();
		emptyPullList = (PullRefreshListView) findViewById(R.id.empty_pull_view);
		emptyMailView = (FrameLayout) findViewById(R.id.empty_mail);

		orderMailButton = findViewById(R.id.order_mail);
		orderIcon = findViewById(R.id.iv_order_mail_icon);
		orderText = (TextView) findViewById(R.id.tv_order_mail);
		// The search box suggests messages from MailSearchQueryProvider; picking one goes to
		// MailListItemClickListener.
		searchAdapter = new MailListAdapter2(this, this, R.layout.pe_mail_list_search_item, null);
		// receiveTasks must exist before receiveMessages adds callbacks and before onDestroy
		// iterates it.
		receiveTasks = new ArrayList();
		searchAdapter.setFilterQueryProvider(new MailSearchQueryProvider(this));
		searchView.setOnItemClickListener(new MailListItemClickListener(this));
		searchView.setAdapter(searchAdapter);
	}

	/**
	 * 设置邮件列表
	 */
	private void setupListView() {
		emptyPullList.setAdapter(adapter);
		// The empty-state list also refreshes on pull, so a folder with no mail can still be
		// refreshed.
		emptyPullList.setonRefreshListener(refreshListener);
		mailList.setEmptyView(emptyMailView);
		mailList.setOnItemLongClickListener(itemLongClickListener);
		mailList.setFastScrollEnabled(true);
		mailList.setHeaderDividersEnabled(false);
		mailList.setHeaderDivider(R.drawable.mail_item_divider);
		// Long press opens the context menu built in onCreateContextMenu.
		registerForContextMenu(mailList);
		orderMailButton.setOnClickListener(orderClickListener);
	}

	/**
	 * 清除账户通知
	 */
	private void refreshAccountFolders() {
		// Only folder type 1 clears the account's notifications when the list opens.
		if (folderType == 1) {
			NotifyCenter notifyCenter = NotifyCenter.getInstance(this);
			notifyCenter.clearAccountNotifications(accountId);
		}
	}

	/**
	 * 刷新适配器列表
	 */
	private void refreshListAdapter() {
		// The sort button is shown and clickable only when the folder allows more than one sort
		// mode.
		if (countSortOptions() > 1) {
			sortPopup.setListStyle(R.drawable.account_bg, R.drawable.mail_list_pop_divider);
			orderIcon.setVisibility(View.VISIBLE);
			orderMailButton.setClickable(true);
		} else {
			orderIcon.setVisibility(View.GONE);
			orderMailButton.setClickable(false);
		}
		// A new adapter with no cursor is set on every call, so the list stays empty until
		// reloadMailList's query result arrives.
		mailAdapter = new MailListAdapter(this, this, null);
		mailList.setAdapter(mailAdapter);
		mailList.setonRefreshListener(refreshListener);
		if (accountId == 0) {
			mailList.setAutoLoadMore(false);
		} else {
			mailList.setAutoLoadMore(true);
		}
		reloadMailList();
	}

	/**
	 * 重新加载邮件
	 */
	private void reloadMailList() {
		// Builds the folder query and starts it asynchronously on token 0; the result goes to
		// MailListQueryHandler.
		String selection = null;
		Uri queryUri = null;
		int sortMode = loadSortMode();
		orderText.setText(getSortLabel(sortMode));
		sortOrder = MessageUtil.getSortOrder(folderType, sortMode);
		if (accountId > 0) {
			queryUri = MessageUris.getFolderMessageUri(accountId, folderId);
		} else {
			queryUri = MessageUris.getFolderTypeUri(folderType);
			// In the all-accounts view only accounts whose currentgroup column is 1 are included.
			selection = "account IN (SELECT _id FROM  accounts WHERE currentgroup = 1)";
		}
		// Cancels any query still running on token 0 so an older result cannot replace the newer
		// one.
		queryHandler.cancelOperation(0);
		queryHandler.startQuery(0, null, queryUri, null, selection, null, sortOrder);
	}

	/**
	 * 显示排序选项窗
	 */
	private void showSortPopup() {
		DataReportUtil.reportSortCount();
		updateSortPopup();
		sortPopup.showAtCenter(orderMailButton);
	}

	/**
	 * 开始接收邮件
	 */
	private void receiveMessages() {
		// Does nothing when DialogUtils reports no network; that check also shows the toast.
		if (DialogUtils.checkNetworkWithToast(context)) {
			// 更新邮件
			String accountName = accountId == 0 ? getString(R.string.att_manager_all_mailbox) : AccountUtil
					.getDisplayName(accountId);
			String folderName = MailFolders.getFolderNameById(getContentResolver(), accountId, folderId);

			// Before fetching, sends locally changed state to the server in three batches:
			// deleted, read and unread uids. Each batch is sent only when the helper returns a
			// non-null array.
			long[] deleteUids = MessageUtil.getDeletedUids(accountId, folderName);
			if (deleteUids != null) {
				MailTaskDispatcher.getInstance(this).syncReadStatus(null, accountId, false, false, true, deleteUids,
						folderName);
			}
			long[] readUids = MessageUtil.getReadUids(accountId, folderName);
			if (readUids != null) {
				MailTaskDispatcher.getInstance(this).syncReadStatus(null, accountId, true, true, false, readUids,
						folderName);
			}

			long[] unreadUids = MessageUtil.getUnreadUids(accountId, folderName);
			if (unreadUids != null) {
				MailTaskDispatcher.getInstance(this).syncReadStatus(null, accountId, true, false, false, unreadUids,
						folderName);
			}

			MailListCallback2 callback = new MailListCallback2(this);
			// The counter returned by the dispatcher is stored on the callback so onDestroy can
			// cancel this fetch.
			callback.counter = MailTaskDispatcher.getInstance(this).fetchFolderWithHistory(callback, accountId, true,
					accountName, folderName, false);
			receiveTasks.add(callback);
			Toast.makeText(context, R.string.prompt_receive_message, Toast.LENGTH_SHORT).show();
			// Records when mail was last received, as local time formatted like 2024-01-31
			// 13:05:00.
			MailUtil.setLastReceiveTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
	}

	/**
	 * 结束刷新
	 */
	private void stopRefreshing() {
		// Ends the pull animation on whichever of the two lists shows it.
		if (mailList.isProgressVisible()) {
			mailList.onRefreshComplete();
		}
		if (emptyPullList.isProgressVisible()) {
			emptyPullList.onRefreshComplete();
		}
	}

	boolean firstRun = true;

	/**
	 * 更新布局状体
	 */
	private void updateListState() {
		// The all-accounts view and folder types 2 and 4 cannot pull or load more and hide the
		// footer. Other folders allow both and keep the footer INVISIBLE, so it still takes up
		// space.
		if (accountId == 0) {
			mailList.setIsCanScroll(false);
			emptyPullList.setIsCanScroll(false);
			mailList.setAutoLoadMore(false);
			emptyPullList.setAutoLoadMore(false);
			mailList.setFooterVisible(View.GONE);
			emptyPullList.setFooterVisible(View.GONE);
		} else if (folderType == 2 || folderType == 4) {
			mailList.setIsCanScroll(false);
			emptyPullList.setIsCanScroll(false);
			mailList.setAutoLoadMore(false);
			emptyPullList.setAutoLoadMore(false);
			mailList.setFooterVisible(View.GONE);
			emptyPullList.setFooterVisible(View.GONE);
		} else {
			mailList.setIsCanScroll(true);
			emptyPullList.setIsCanScroll(true);
			mailList.setAutoLoadMore(true);
			emptyPullList.setAutoLoadMore(true);
			mailList.setFooterVisible(View.INVISIBLE);
			emptyPullList.setFooterVisible(View.INVISIBLE);
		}
	}

	/**
	 * 获取排序标签对应的资源id
	 */
	private int getSortLabel(int sortMode) {
		// Maps sort modes 1 to 6 to their label strings; any other mode gives -1.
		int label = -1;
		switch (sortMode) {
		case 6:
			label = R.string.item_mail_sort_star;
			break;
		case 1:
			label = R.string.item_mail_sort_time;
			break;
		case 3:
			label = R.string.item_mail_sort_mark;
			break;
		case 5:
			label = R.string.item_mail_sort_attachment;
			break;
		case 4:
			label = R.string.item_mail_sort_subject;
			break;
		case 2:
			label = R.string.item_mail_sort_contact;
			break;
		}
		return label;
	}

	/**
	 * 加载排序模式
	 */
	private int loadSortMode() {
		// Defaults to mode 1 when nothing is saved. A saved mode the current folder type does not
		// support is replaced by that type's default, but the preference itself is left as it was.
		SharedPreferences preferences = getSharedPreferences("mail_sort_mode_sp", Context.MODE_PRIVATE);
		int sortMode = preferences.getInt("mail_sort_mode", 1);
		if (!MailTypeRules.checkCapability(folderType, sortMode)) {
			sortMode = MailTypeRules.getDefaultCode(folderType);
		}

		return sortMode;
	}

	/**
	 * 保存排序模式
	 */
	private void saveSortMode(int sortMode) {
		SharedPreferences preferences = getSharedPreferences("mail_sort_mode_sp", Context.MODE_PRIVATE);
		// commit writes synchronously, so the next loadSortMode reads the new value.
		preferences.edit().putInt("mail_sort_mode", sortMode).commit();
	}

	/**
	 * 切换全选择
	 */
	private void toggleSelection() {
		// Equal sizes mean everything is selected, so the selection is cleared. Otherwise every
		// missing id is added: with allIds [1,2,3] and selectedIds [2], the result is [2,1,3].
		if (selectedIds.size() == allIds.size()) {
			selectedIds.clear();
		} else {
			Iterator<Long> iterator = allIds.iterator();
			while (iterator.hasNext()) {
				long tempMessageId = iterator.next();
				if (!selectedIds.contains(tempMessageId)) {
					selectedIds.add(tempMessageId);
				}
			}
		}
		// Requeries so the rows redraw their check state.
		reloadMailList();
	}

	/**
	 * 确认删除
	 */
	private void confirmOrDelete(Long[] ids) {
		// Null or empty arrays do nothing, so no dialog opens without something to delete.
		if (ids != null && ids.length > 0) {
			confirmDelete(ids);
		}
	}

	/**
	 * 移动邮件
	 */
	private void deleteMail(long messageId) {
		// Wraps one message id and opens the move dialog for it.
		Long[] ids = { Long.valueOf(messageId) };
		moveMails(ids);
	}

	/**
	 * 显示移动对话框
	 */
	private void moveMails(Long[] ids) {
		if (ids != null && ids.length > 0) {
			showMoveDialog(ids);
		}
	}

	private void syncMails() {
		startSyncTask(true);
	}

	private void syncMailsQuiet() {
		startSyncTask(false);
	}

	/**
	 * 显示标记窗口
	 */
	public void showMarkPopup() {
		updateMarkPopup();
		// The popup is anchored to the view returned by mailHome.startAccountCheck.
		markPopup.showAtCenter(mailHome.startAccountCheck());
	}

	private void markMailsStar() {
		startMarkTask(true);
	}

	private void markMailsUnstar() {
		startMarkTask(false);
	}

	/**
	 * 删除
	 */
	public void deleteSelected() {
		confirmOrDelete((Long[]) selectedIds.toArray(new Long[0]));
	}

	/**
	 * 删除点击邮件
	 */
	private void deleteCurrentMail() {
		// accountIdContext holds the long-pressed message id, so this asks to delete that one
		// message.
		Long[] ids = { Long.valueOf(accountIdContext) };
		confirmOrDelete(ids);
	}

	/**
	 * 判断该邮件是否为正在处理的邮件
	 */
	private boolean isCurrentAccountMail(long messageId) {
		// True only while TaskEngine reports an active transfer and MailUtil's current id is this
		// message.
		if (TaskEngine.getInstance(this).hasActiveTransfer()) {
			return MailUtil.getCurrentId() == messageId;
		} else {
			return false;
		}
	}

	/**
	 * 关闭排序窗口
	 */
	public void dismissSortPopup() {
		if (sortPopup != null) {
			sortPopup.dismiss();
		}
	}

	/**
	 * 检查是否存在账户
	 */
	private boolean hasAccounts() {
		// AccountUtil returns -1 when no root account exists.
		long rootId = AccountUtil.getRootAccountId(getContentResolver());
		return rootId != -1;
	}

	/**
	 * 邮件批量处理
	 */
	public void startFolderTask(int actionType) {
		new MoveMessagesThread(this, actionType).start();
	}

	/**
	 * 更新邮件列表
	 */
	public void refreshMailList(long messageId) {
		// Runs only for a new id: caches the position the same way openReader does, redraws rows
		// so the highlight moves, then scrolls the message into view.
		if (currentMessageId != messageId) {
			Log.i("wjd", "refreshMailList id=" + messageId);
			currentMessageId = messageId;
			if (accountId > 0) {
				MailFolders.cacheFolderId(accountId, folderId, messageId);
			} else {
				MailFolders.cacheFolderId(accountId, folderType, messageId);
			}
			mailAdapter.notifyDataSetChanged();
			scrollToPosition(allIds.indexOf(Long.valueOf(messageId)) + 1);
		}
	}

	private MenuItemListener sortListener = new MailSortListener(this);
	private View.OnClickListener orderClickListener = new OrderMailClickListener(this);
	/**
	 * 标记监听
	 */
	private MenuItemListener markPopupListener = new FolderActionListener(this);
	/**
	 * 文件夹事件监听
	 */
	private MenuItemListener folderPopupListener = new FolderMoveListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new MailListLongClickListener(this);
	private final int timeoutSeconds = 60;
	private Handler uiHandler = new MailListHandler2(this);
	private Handler messageHandler = new MailListHandler(this);
	private ContentObserver mailObserver = new MailListObserver(this, new Handler());
	private byte[] lock = new byte[0];
	private List receiveTasks;
	BroadcastReceiver receiver = new MailListReceiver(this);
	MailListListener refreshListener = new MailListCallback(this);

	public void onEvent(TaskEvent event) {
		// Only events of task type 1 are handled; event types 2, 5 and 3 become handler messages
		// 4, 2 and 5, so the work runs on the handler's thread.
		if (event.taskType == 1) {
			switch (event.eventType) {
			case 2:
				messageHandler.sendEmptyMessage(4);
				break;
			case 5:
				messageHandler.sendEmptyMessage(2);
				break;
			case 3:
				messageHandler.sendEmptyMessage(5);
				break;
			}
		}
	}

	private void showReceiveResult(PullRefreshListView v, int newCount) {
		// Acts only if this list still shows the pull progress; then ends it and reports the
		// count, for example "3 new" for newCount 3 or the no-mail text for 0.
		if (v.isProgressVisible()) {
			v.onRefreshComplete();
			if (newCount > 0) {
				Toast toast = Toast.makeText(this, getString(R.string.notification_received_mail_info, newCount),
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				Toast toast = Toast.makeText(this, R.string.notification_no_mail, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	/**
	 * 开始标记事务
	 */
	private void startSyncTask(boolean syncFlags) {
		// Shows marking progress dialog 3 first; the thread is expected to dismiss it.
		showDialog(3);
		new MailMarkThread(this, syncFlags).start();
	}

	private void startMarkTask(boolean flag) {
		showDialog(3);
		new StarUpdateThread(this, flag).start();
	}

	private void confirmDelete(Long[] ids) {
		// In folder type 2, deleting is refused while a transfer runs.
		if (folderType == 2 && TaskEngine.getInstance(this).hasActiveTransfer()) {
			NotifyCenter.getInstance(this).showToast(R.string.error_operation_invalid);
		} else {
			LinearLayout buffer = new LinearLayout(this);
			buffer.setOrientation(1);
			buffer.setPadding(14, 0, 0, 0);
			TextView text1 = new TextView(this);
			text1.setText(R.string.question_delete_mails_confirm_local);
			text1.setTextSize(16);
			text1.setTextColor(-1);
			// The checkbox goes to DeleteConfirmListener2, which receives it with the ids so it
			// can read its state when OK is pressed.
			CheckBox option = new CheckBox(this);
			option.setText(R.string.question_delete_mails_confirm_web);
			option.setTextSize(16);
			option.setTextColor(-1);
			buffer.addView(text1);
			buffer.addView(option);
			// Dialogs are built on the parent activity's context because this activity is hosted
			// inside PeMailHome.
			Dialog dialog = new AlertDialog.Builder(getParent())
					.setTitle(R.string.question_delete_mails_confirm).setIcon(android.R.drawable.ic_dialog_alert)
					.setView(buffer).setNegativeButton(R.string.dialog_cancel, null)
					.setPositiveButton(R.string.dialog_ok, new DeleteConfirmListener2(this, ids, option)).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	private void showMoveDialog(Long[] ids) {
		// Closes and unregisters the cursor from the previous call before opening a new one.
		if (folderCursor != null) {
			folderCursor.close();
			MailUtil.removeCursor(folderCursor);
		}
		folderCursor = getContentResolver().query(FolderUris.getFolderUri(accountId),
				new String[] { "_id", "type", "name" }, null, null, "_id ASC");
		MailUtil.addCursor(folderCursor);
		List names = new ArrayList();
		List ids1 = new ArrayList();
		List types = new ArrayList();
		do {
			if (!folderCursor.moveToNext())
				break;
			long id = folderCursor.getLong(folderCursor.getColumnIndex("_id"));
			int type = folderCursor.getInt(folderCursor.getColumnIndex("type"));
			String labelName = folderCursor.getString(folderCursor.getColumnIndex("name"));
			// Lists only sendable folder types other than the current folder. Type 11 keeps its
			// stored name; other types show a localized label.
			if (MailTypeRules.isSendable(type) && id != folderId) {
				if (type != 11) {
					labelName = MailFolders.getFolderTypeLabel(this, type);
				}
				// ids1, types and names share indices, so the item the user taps at index i
				// matches ids1[i] and types[i] in BatchActionClickListener.
				ids1.add(Long.valueOf(id));
				types.add(Integer.valueOf(type));
				names.add(labelName);
			}
		} while (true);
		Dialog dialog = new AlertDialog.Builder(getParent()).setTitle(R.string.item_mail_move)
				.setItems((CharSequence[]) names.toArray(new String[0]),
						new BatchActionClickListener(this, ids, ids1, types)).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 更新标签popup
	 */
	private void updateMarkPopup() {
		// Builds an SQL id list; for selected ids [5,7] the loop gives "(5,7,", the last comma is
		// removed and ")" is added, giving "(5,7)".
		StringBuilder selectStr = new StringBuilder();
		selectStr.append("(");
		Long id;
		for (Iterator iterator = selectedIds.iterator(); iterator.hasNext(); selectStr.append(",")) {
			id = (Long) iterator.next();
			selectStr.append(id);
		}

		int start = selectStr.lastIndexOf(",");
		if (start > 0) {
			selectStr.deleteCharAt(start);
		}
		selectStr.append(")");
		Cursor cursor = getContentResolver().query(MessageUris.getAllMessagesUri(),
				new String[] { "flags", "star" }, "_id IN " + selectStr, null, null);
		boolean hasStar = false;
		boolean hasUnStar = false;
		boolean hasRead = false;
		boolean hasUnRead = false;

		do {
			// The scan stops early once read, unread, starred and unstarred mail have all been
			// seen.
			if (!cursor.moveToNext() || hasRead && hasUnRead && hasStar && hasUnStar)
				break;
			int flags = cursor.getInt(cursor.getColumnIndex("flags"));
			FlagSet set = new FlagSet(flags);
			if (set.hasFlag(ItemFlag.Bit0)) {
				hasRead = true;
			} else {
				hasUnRead = true;
			}
			if (cursor.getInt(cursor.getColumnIndex("star")) == 1) {
				hasStar = true;
				continue;
			}
			hasUnStar = true;
		} while (true);

		cursor.close();
		markPopup.clearItems();
		// Mark read/unread shows only for primary folder types and star/unstar only for outbox
		// types. Each is offered only when some selected mail is in the opposite state.
		if (MailTypeRules.isPrimaryType(folderType)) {
			if (hasUnRead) {
				markPopup.addItemByResource(1, -1, R.string.pop_mark_read);
			}
			if (hasRead) {
				markPopup.addItemByResource(2, -1, R.string.pop_mark_unread);
			}
		}
		if (MailTypeRules.isOutboxType(folderType)) {
			if (hasUnStar) {
				markPopup.addItemByResource(3, -1, R.string.pop_mark_star);
			}
			if (hasStar) {
				markPopup.addItemByResource(4, -1, R.string.pop_mark_unstar);
			}
		}
		markPopup.setDividerStyle(R.drawable.account_bg, R.drawable.mail_list_pop_divider, 17);
	}

	/**
	 * 更新排序popup menu
	 */
	private void updateSortPopup() {
		// Adds, in this fixed order, each sort mode the folder type supports.
		int[] allOptions = { 1, 3, 6, 2, 5, 4 };
		sortPopup.clearItems();
		for (int iCount = 0; iCount < allOptions.length; iCount++) {
			int selectOption = allOptions[iCount];
			if (!MailTypeRules.checkCapability(folderType, selectOption))
				continue;
			int nameLabel = getSortLabel(selectOption);
			sortPopup.addItemByResource(selectOption, -1, nameLabel);
		}
	}

	/**
	 * 计算排序选项
	 */
	private int countSortOptions() {
		// Counts the supported modes; it also empties sortPopup, which updateSortPopup refills
		// before showing.
		int[] allOptions = { 1, 3, 6, 2, 5, 4 };
		int count = 0;
		sortPopup.clearItems();
		for (int iCount = 0; iCount < allOptions.length; iCount++) {
			int selectOption = allOptions[iCount];
			if (!MailTypeRules.checkCapability(folderType, selectOption))
				continue;
			count++;
		}

		return count;
	}

	public void toggleSelectAll() {
		toggleSelection();
	}

	/**
	 * Switches account but keeps the folder type, looking up that type's folder in the new
	 * account. extras is rebuilt with the keys account, _id and type.
	 */
	public void setAccount(long accountId) {
		ContentResolver contentResolver = context.getContentResolver();
		this.accountId = accountId;
		folderId = MailFolders.getFolderIdByType(contentResolver, this.accountId, folderType);
		Bundle bundle = new Bundle();
		bundle.putLong("account", this.accountId);
		bundle.putLong("_id", folderId);
		bundle.putInt("type", folderType);
		extras = bundle;
	}

	public boolean isListItemClicked() {
		return listItemClicked;
	}

	public int getFolderType() {
		return folderType;
	}

	public int getAllCount() {
		return allIds.size();
	}

	public void hideKeyboard() {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so searchView must be set.
		im.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}

	/**
	 * 处理传入的Intent
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();

		// Order matters: arguments set accountId and folderType before the adapter and query use
		// them.
		loadArguments(intent);
		refreshListAdapter();
		refreshAccountFolders();
	}

	private void checkSelection(List ids) {
		// The lists must hold the same ids in both directions and a selection must be pending;
		// pendingSelect is then cleared so the reader opens once.
		if (mailIds.size() != 0 && mailIds.containsAll(ids) && ids.containsAll(mailIds) && pendingSelect) {
			openReader(accountId, currentMessageId);
			pendingSelect = false;
		}
	}

	private void scrollToPosition(int position) {
		int firstVisible = mailList.getFirstVisiblePosition();
		int lastVisible = mailList.getLastVisiblePosition();
		// A position above or at the first visible row is aligned to the top. One at or below the
		// last visible row is placed 540 pixels down, and one already in view is left alone. With
		// rows 3 to 10 visible, position 12 gives setSelectionFromTop(12, 540).
		if (firstVisible >= position) {
			mailList.setSelectionFromTop(position, 0);
		} else if (lastVisible <= position) {
			mailList.setSelectionFromTop(position, 540);
		}
	}

	/**
	 * Maps message ids to numeric server ids from their uidl; a uidl that does not parse as a long
	 * is skipped. For uidls "42" and "abc" the result is [42].
	 */
	private long[] resolveIds(List ids) {
		List serverIds = new ArrayList();
		int i = 0;
		do {
			if (i >= ids.size()) {
				long serverIdArr[] = new long[serverIds.size()];
				for (int index = 0; index < serverIds.size(); index++) {
					serverIdArr[index] = ((Long) serverIds.get(index)).longValue();
				}
				return serverIdArr;
			}
			String uidl = MessageUtil.getUidlById(getContentResolver(), (Long) ids.get(i));
			try {
				long serverId = Long.valueOf(uidl).longValue();
				serverIds.add(Long.valueOf(serverId));
			} catch (Exception e) {
				;
			}
			i++;
		} while (true);
	}

	private void updateSelectionUi() {
		// Any selection swaps the global controls for the partial-selection bar and reports ALL or
		// PARTIAL by comparing sizes.
		if (selectedIds.size() > 0) {
			mailHome.setGlobalVisible(false);
			mailHome.setPartVisible(true);
			mailHome.updateSelectMode(selectedIds.size() == allIds.size() ? SelectState.ALL : SelectState.PARTIAL);
		} else {
			mailHome.setGlobalVisible(true);
			mailHome.setPartVisible(false);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		destroyed = false;
		sCurrent = this;
		context = this;
		setContentView(R.layout.pe_mail_list_activity);
		// searchView and mailHome come from the parent screen and must be set before initViews
		// uses them.
		mailHome = PeMailHome.checkAccount();
		mailHome.setMailListActivity(this);
		searchView = mailHome.showSimChangedDialog();

		// The query handler and id lists must exist before handleIntent, which clears the lists
		// and starts the first query.
		queryHandler = new MailListQueryHandler(this, getContentResolver());

		allIds = new ArrayList();
		selectedIds = new ArrayList();
		if (mailCursor != null) {
			mailCursor.close();
			MailUtil.removeCursor(mailCursor);
		}
		if (folderCursor != null) {
			folderCursor.close();
			MailUtil.removeCursor(folderCursor);
		}
		initViews();
		setupListView();
		DeleteDialog.init(this);
		handleIntent(getIntent());
		updateListState();
		ActivityTracker.getInstance().register(this, true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row stores its flags and message id as view tags; both are kept for
		// onContextItemSelected.
		menuFlags = ((Integer) contextMenuInfo.targetView.getTag(R.id.tag_maillist_flags)).intValue();
		accountIdContext = ((Long) contextMenuInfo.targetView.getTag(R.id.tag_maillist_id)).longValue();
		getMenuInflater().inflate(R.menu.pe_mail_list_context_menu, menu);
		if (MailTypeRules.isPrimaryType(folderType)) {
			// Only one of mark read and mark unread is offered, chosen by the row's Bit0.
			boolean hasBitRead = FlagSet.testFlags(menuFlags, ItemFlag.Bit0);
			menu.findItem(R.id.item_mail_mark_read).setVisible(!hasBitRead);
			menu.findItem(R.id.item_mail_mark_unread).setVisible(hasBitRead);
		} else {
			menu.findItem(R.id.item_mail_mark_read).setVisible(false);
			menu.findItem(R.id.item_mail_mark_unread).setVisible(false);
		}
		if (MailTypeRules.isReadable(folderType)) {
			menu.setGroupVisible(R.id.menu_group_reply, true);
		} else {
			menu.setGroupVisible(R.id.menu_group_reply, false);
		}
		if (MailTypeRules.isNotRemote(folderType)) {
			menu.setGroupVisible(R.id.menu_group_forward, true);
		} else {
			menu.setGroupVisible(R.id.menu_group_forward, false);
		}
		// Moving needs a sendable folder type and a single account; the all-accounts view hides
		// it.
		if (MailTypeRules.isSendable(folderType) && accountId > 0) {
			menu.findItem(R.id.item_mail_move).setVisible(true);
		} else {
			menu.findItem(R.id.item_mail_move).setVisible(false);
		}
	}

	/**
	 * Builds a spinner dialog that cannot be cancelled, so it stays until the code that started
	 * the work dismisses it.
	 */
	private Dialog createProgressDialog(Context context, String title, String service) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		if (title != null)
			dialog.setTitle(title);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(service);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog 1 is deleting, 2 is moving and 3 is marking; other ids go to the default
		// handling.
		switch (id) {
		case 1: {
			dialog = createProgressDialog(getParent(), getString(R.string.mail_list_deleting_mails_title),
					getString(R.string.mail_list_deleting_mails_content));
			deleteDialog = dialog;
			break;
		}
		case 2: {
			dialog = createProgressDialog(getParent(), null, "移动邮件，请稍候...");
			break;
		}
		case 3: {
			dialog = createProgressDialog(getParent(), null, "正在标记邮件，请稍后...");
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending query so its result cannot arrive after teardown.
		queryHandler.cancelOperation(0);
		ActivityTracker.getInstance().unregister(this);
		sCurrent = null;
		messageHandler.removeMessages(1);
		// Closing the cursor and setting destroyed in one block on lock lets helpers that take the
		// same lock through getLock check isDestroyed before touching the cursor.
		synchronized (lock) {
			if (mailCursor != null) {
				mailCursor.close();
				MailUtil.removeCursor(mailCursor);
			}
			destroyed = true;
		}
		if (folderCursor != null) {
			folderCursor.close();
			MailUtil.removeCursor(folderCursor);
		}
		// Cancels every receive started by receiveMessages, using the counter stored on each
		// callback.
		Iterator<MailListCallback2> iter = receiveTasks.iterator();
		while (iter.hasNext()) {
			MailListCallback2 tmp = iter.next();
			if (tmp != null) {
				MailTaskDispatcher.getInstance(this).cancelTaskWithCallback(tmp.counter, tmp);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses go to the hosting parent activity, which decides about back and menu keys.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// Cleared first so it is true only when the click reaches the reader branch below.
		listItemClicked = false;
		long accountId = MessageUtil.getAccountId(getContentResolver(), id);
		if (accountId != -1 && id != -1) {
			int flags = ((Integer) view.getTag(R.id.tag_maillist_flags)).intValue();
			// Folder type 2: unless the message is being transferred, marks it with Bit1, moves it
			// to the account's type 4 folder and opens it in the composer.
			if (2 == folderType) {
				if (isCurrentAccountMail(id)) {
					NotifyCenter.getInstance(this).showToast(R.string.error_operation_invalid);
				} else {
					MailUtil.setPendingId(id);
					FlagSet set = new FlagSet(flags);
					set.addFlag(ItemFlag.Bit1);
					MessageUtil.setFlags(getContentResolver(), accountId, id, set.getFlags(), false);
					long sentId = MailFolders.getFolderIdByType(getContentResolver(), accountId, 4);
					MessageUtil.moveToFolder(getContentResolver(), MessageUris.getMessageUri(accountId, id), sentId, 4);
					editDraft(accountId, id, set.hasFlag(ItemFlag.Bit19));
				}
			} else {
				FlagSet set = new FlagSet(flags);
				// Folder type 4 items open directly in the composer.
				if (4 == folderType) {
					editDraft(accountId, id, set.hasFlag(ItemFlag.Bit19));
				} else {
					// A new message opens in the reader. Clicking the current message again only
					// sets Bit0 in the database if it still shows as unread there.
					if (currentMessageId != id) {
						currentMessageId = id;
						openReader(this.accountId, currentMessageId);
						mailAdapter.notifyDataSetChanged();
					} else if (!set.hasFlag(ItemFlag.Bit0)) {
						// 当前选中的，在阅读器中显示了，但是数据库中状态却是未读
						set.addFlag(ItemFlag.Bit0);
						MessageUtil.updateFlags(getContentResolver(), MessageUris.getAllMessageUri(currentMessageId),
								set.getFlags(), false);
					}
					listItemClicked = true;
					PeMailHome.checkAccount().updateLayoutParams();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes when no account is left. If the shown account was removed, falls back to the
		// all-accounts view and requeries.
		if (!hasAccounts()) {
			finish();
		}
		if (accountId != 0 && !AccountUtil.accountExists(accountId)) {
			setAccount(0);
			reloadMailList();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.getInstance().update(this, true);
		// Folder type 4 is requeried on every resume.
		if (this.folderType == 4) {
			this.reloadMailList();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance().update(this, false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		// accountIdContext holds the message id; its account is looked up because the list may mix
		// accounts. An unknown account or message ends here.
		long messageId = accountIdContext;
		long accountId = MessageUtil.getAccountId(getContentResolver(), accountIdContext);
		if (accountId == -1 || messageId == -1) {
			result = true;
		} else {
			int flags = menuFlags;
			switch (item.getItemId()) {
			case R.id.item_mail_mark_read: {
				setMessageFlag(accountId, messageId, flags, true);
				result = true;
				break;
			}
			case R.id.item_mail_mark_unread: {
				setMessageFlag(accountId, messageId, flags, false);
				result = true;
				break;
			}
			case R.id.item_mail_move: {
				// Opens the move dialog for this single message.
				deleteMail(messageId);
				result = true;
				break;
			}
			case R.id.item_mail_remove: {
				deleteCurrentMail();
				result = true;
				break;
			}
			default: {
				result = true;
				break;
			}
			}
		}
		return result;
	}

	/**
	 * Static accessors below give the listener, handler and thread classes access to private
	 * fields and methods.
	 */
	public static long getAccountId(PeMailListActivity activity) {
		return activity.accountId;
	}

	public static long getFolderId(PeMailListActivity activity) {
		return activity.folderId;
	}

	public static int getFolderType(PeMailListActivity activity) {
		return activity.folderType;
	}

	public static List getSelectedIds(PeMailListActivity activity) {
		return activity.selectedIds;
	}

	public static List getAllIds(PeMailListActivity activity) {
		return activity.allIds;
	}

	public static long getCurrentMessageId(PeMailListActivity activity) {
		return activity.currentMessageId;
	}

	public static long setCurrentMessageId(PeMailListActivity activity, long messageId) {
		return activity.currentMessageId = messageId;
	}

	public static long getPendingMessageId(PeMailListActivity activity) {
		return activity.pendingMessageId;
	}

	public static long setPendingMessageId(PeMailListActivity activity, long messageId) {
		return activity.pendingMessageId = messageId;
	}

	public static PullRefreshListView getMailList(PeMailListActivity activity) {
		return activity.mailList;
	}

	public static PullRefreshListView getEmptyList(PeMailListActivity activity) {
		return activity.emptyPullList;
	}

	public static Cursor getMailCursor(PeMailListActivity activity) {
		return activity.mailCursor;
	}

	public static Cursor setMailCursor(PeMailListActivity activity, Cursor cursor) {
		return activity.mailCursor = cursor;
	}

	public static MailListAdapter getMailAdapter(PeMailListActivity activity) {
		return activity.mailAdapter;
	}

	public static ContentObserver getMailObserver(PeMailListActivity activity) {
		return activity.mailObserver;
	}

	public static byte[] getLock(PeMailListActivity activity) {
		return activity.lock;
	}

	public static boolean isDestroyed(PeMailListActivity activity) {
		return activity.destroyed;
	}

	public static Context getContext(PeMailListActivity activity) {
		return activity.context;
	}

	public static AutoCompleteTextView getSearchView(PeMailListActivity activity) {
		return activity.searchView;
	}

	public static Handler getUiHandler(PeMailListActivity activity) {
		return activity.uiHandler;
	}

	public static Handler getMessageHandler(PeMailListActivity activity) {
		return activity.messageHandler;
	}

	public static Dialog getDeleteDialog(PeMailListActivity activity) {
		return activity.deleteDialog;
	}

	public static String getSortOrder(PeMailListActivity activity) {
		return activity.sortOrder;
	}

	public static PeMailHome getMailHome(PeMailListActivity activity) {
		return activity.mailHome;
	}

	public static boolean setListItemClicked(PeMailListActivity activity, boolean clicked) {
		return activity.listItemClicked = clicked;
	}

	public static boolean setPendingSelect(PeMailListActivity activity, boolean pending) {
		return activity.pendingSelect = pending;
	}

	/**
	 * messageId holds the time the running list refresh started, -1 while none runs.
	 */
	public static long getLastClickedId(PeMailListActivity activity) {
		return activity.messageId;
	}

	public static long setLastClickedId(PeMailListActivity activity, long time) {
		return activity.messageId = time;
	}

	public static boolean isRefreshing(PeMailListActivity activity) {
		return activity.refreshing;
	}

	public static boolean setRefreshing(PeMailListActivity activity, boolean refreshing) {
		return activity.refreshing = refreshing;
	}

	public static void openReader(PeMailListActivity activity, long accountId, long messageId) {
		activity.openReader(accountId, messageId);
	}

	public static void scrollToPosition(PeMailListActivity activity, int position) {
		activity.scrollToPosition(position);
	}

	public static long[] resolveIds(PeMailListActivity activity, List ids) {
		return activity.resolveIds(ids);
	}

	public static List createList(PeMailListActivity activity, String recipient) {
		return activity.createList(recipient);
	}

	public static void checkSelection(PeMailListActivity activity, List ids) {
		activity.checkSelection(ids);
	}

	public static void updateSelectionUi(PeMailListActivity activity) {
		activity.updateSelectionUi();
	}

	public static void reloadMailList(PeMailListActivity activity) {
		activity.reloadMailList();
	}

	public static void showSortPopup(PeMailListActivity activity) {
		activity.showSortPopup();
	}

	public static void showReceiveResult(PeMailListActivity activity, PullRefreshListView view, int newCount) {
		activity.showReceiveResult(view, newCount);
	}

	public static void stopRefreshing(PeMailListActivity activity) {
		activity.stopRefreshing();
	}

	public static void receiveMessages(PeMailListActivity activity) {
		activity.receiveMessages();
	}

	public static void saveSortMode(PeMailListActivity activity, int sortMode) {
		activity.saveSortMode(sortMode);
	}

	/**
	 * Starts MailMarkThread with true, showing dialog 3 first.
	 */
	public static void markSelectedAsRead(PeMailListActivity activity) {
		activity.syncMails();
	}

	/**
	 * Starts MailMarkThread with false.
	 */
	public static void markSelectedAsUnread(PeMailListActivity activity) {
		activity.syncMailsQuiet();
	}

	/**
	 * Starts StarUpdateThread with true.
	 */
	public static void moveSelectedMessages(PeMailListActivity activity) {
		activity.markMailsStar();
	}

	/**
	 * Starts StarUpdateThread with false.
	 */
	public static void deleteSelectedMessages(PeMailListActivity activity) {
		activity.markMailsUnstar();
	}
}
