/*
 * Runs the attachment manager screen, which has three tabs for attachments that are not
 * downloaded, downloading and downloaded (positions 1, 2 and 3), each backed by an
 * AttachmentManagerState that holds its list view, detail pager, adapters, cursor and selection
 * sets. onCreate wires services, views, listeners and tabs in a fixed order, then starts one
 * asynchronous query per tab, filtered by download status and by the account id list built from
 * the accounts provider. Long operations (delete, batch, save, check) show progress dialog 10, set
 * the loading flag and run on helper threads. The helper classes reach private state through the
 * static accessors at the end, and onDestroy closes every tab cursor under the shared lock before
 * setting the closing flag.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseTabActivity;
import com.synolor.pehd.widget.AttListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountsProvider;
import unnamed.AttachmentBatchThread;
import unnamed.CheckedChangeListener;
import unnamed.AttachmentCheckThread;
import unnamed.AttachmentCheckedListener2;
import unnamed.AttachmentClickListener;
import unnamed.AttachmentContentObserver;
import unnamed.AttachmentDeleteConfirmListener;
import unnamed.AttachmentDeleteThread;
import unnamed.AttachmentEventListener;
import unnamed.AttachmentFilterQueryProvider;
import unnamed.AttachmentHandler;
import unnamed.MailPart;
import unnamed.AttachmentSearchItemClickListener;
import unnamed.AttachmentLayoutChangeListener;
import unnamed.AttachmentListAdapter;
import unnamed.AttachmentListItemClickListener;
import unnamed.AttachmentLoadStateListener;
import unnamed.AttachmentManager;
import unnamed.AttachmentPageChangeListener;
import unnamed.AttachmentPagerAdapter;
import unnamed.AttachmentQueryHandler;
import unnamed.AttachmentRefreshClickListener;
import unnamed.AttachmentRefreshListener;
import unnamed.AttachmentRefreshRunnable;
import unnamed.AttachmentReloadHandler;
import unnamed.AttachmentSaveThread;
import unnamed.AttachmentSearchAdapter;
import unnamed.AttachmentManagerCallback;
import unnamed.AttachmentManagerState;
import unnamed.AttachmentTabChangeListener;
import unnamed.AttachmentTitleClickListener;
import unnamed.PartUris;
import unnamed.AttachmentUtil;
import unnamed.DataReportUtil;
import unnamed.DialogUtils;
import unnamed.ViewAttachmentUris;
import unnamed.ExternalStorageMonitor;
import unnamed.FixedTabContentFactory;
import unnamed.MailFolders;
import unnamed.ActionListener2;
import unnamed.Logger;
import unnamed.MailTaskDispatcher;
import unnamed.PageSwitchRunnable;
import unnamed.PairChangeListener;
import unnamed.RefreshCallback;
import unnamed.SearchFocusClearListener;
import unnamed.SendTask;
import unnamed.SystemPrefs;
import unnamed.TouchBlockListener;

public class PeAttachmentManagerActivity extends BaseTabActivity implements PairChangeListener {

	/**
	 * Logger tagged with this activity's class name.
	 */
	private static final Logger logger = Logger.create("PeAttachmentManagerActivity");

	// 存放标签状态的集合
	private List tabList = new ArrayList();
	/**
	 * Registered with MailTaskDispatcher for every known MailPart in loadTabContent and
	 * unregistered again in onDestroy, so the two loops must stay in step.
	 */
	private AttachmentEventListener downloadListener = new AttachmentEventListener(this, null);
	/**
	 * Holds a tab position (1 to 3), not a TabHost index; it starts on the not-downloaded tab.
	 */
	private int currentTab = 1; // 当前页面
	/**
	 * Receives the what = 1 messages that postAttachmentUpdate queues for a changed MailPart.
	 */
	private AttachmentHandler updateHandler = new AttachmentHandler(this, null);

	/**
	 * Fetched once in initServices; onConfigurationChanged reads the title and content widths from
	 * it again after every configuration change.
	 */
	private Resources resources;

	private TextView sdcardInfoView;

	// 附件Uri查询类
	private AttachmentQueryHandler queryHandler;
	// 游标
	private Cursor attachmentCursor;
	// 系统服务
	private InputMethodManager inputMethodManager;
	// 布局管理
	private LayoutInflater inflater;
	// 数据库操作
	private ContentResolver contentResolver;
	// 线程间通信
	private Handler mainHandler;
	// 当前标签变量
	private TabHost tabHost;
	// 所有账户ID
	private StringBuilder accountIdFilter;
	// 加载标志
	private boolean loading;
	// 关闭标志
	private boolean closing;

	// 数据锁
	private byte[] lock = new byte[0];

	/**
	 * Exposed to the helper classes through getUiHandler.
	 */
	private Handler uiHandler = new AttachmentReloadHandler(this);

	/**
	 * Passed to every tab's list adapter as the callback for checked-state changes.
	 */
	private CheckedChangeListener itemCallback = new AttachmentCheckedListener2(this);

	// 下载状态回调
	private ActionListener2 downloadCallback = new AttachmentLoadStateListener(this);

	/**
	 * A single listener shared by the detail pagers of all three tabs.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new AttachmentPageChangeListener(this);
	private TabHost.OnTabChangeListener tabChangeListener = new AttachmentTabChangeListener(this);

	/**
	 * Added to ExternalStorageMonitor in onCreate and removed in onDestroy.
	 */
	private RefreshCallback storageListener = new AttachmentRefreshListener(this);
	private TextView selectInfoView;
	private LinearLayout backButton;
	private View tabsView;
	private View tabContentView;
	private View searchView;
	private AutoCompleteTextView searchInput;
	private AttachmentSearchAdapter searchAdapter;
	private Button cleanButton;
	private TextView selectAllView;
	private TextView selectCancelView;
	private TextView sendView;
	private TextView cancelView;
	private TextView removeView;
	private TextView downloadView;
	private TextView detailSelectView;

	/**
	 * Shared by every title-bar button (back, cancel, download, remove, select all, cancel
	 * selection, send).
	 */
	View.OnClickListener clickListener = new AttachmentTitleClickListener(this);
	/**
	 * Not attached here; helper classes fetch it through getActionClickListener.
	 */
	private View.OnClickListener actionClickListener = new AttachmentClickListener(this);

	// 关闭标签的游标
	private void closeTabCursors(int position) {
		// The first findTab result is discarded; the second is used, and the position must be 1 to
		// 3 or state is null. Both the adapter's current cursor and the cursor kept on the state
		// are closed, because they can be different objects.
		findTab(position);
		AttachmentManagerState state = findTab(position);
		Cursor oldCursor = state.adapter.getCursor();
		if ((oldCursor != null) && (!oldCursor.isClosed())) {
			oldCursor.close();
		}
		if (state.cursor != null)
			state.cursor.close();
	}

	/**
	 * Turns a tab position into its index in tabList, which is also its TabHost index because tabs
	 * are added in list order; for example position 1 gives 0. Returns -1 when no tab has that
	 * position.
	 */
	private int indexOfTab(int pos) {
		for (int index = 0; index < tabList.size(); index++) {
			if (((AttachmentManagerState) tabList.get(index)).position == pos) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Linear search by position; returns null when no tab matches, so callers that dereference the
	 * result need a position of 1 to 3.
	 */
	private AttachmentManagerState findTab(int id) {
		Iterator iter = tabList.iterator();
		while (iter.hasNext()) {
			AttachmentManagerState t = (AttachmentManagerState) iter.next();
			if (t.position == id) {
				return t;
			}
		}
		return null;
	}

	// 根据不同视图刷新布局
	private void updateSelectionUi(int tab) {
		// Chooses the action buttons for the tab: download on tab 1, cancel on tab 2, remove and
		// send on tab 3. The selection branch below can hide them again.
		switch (tab) {
		case 1:
			cancelView.setVisibility(View.GONE);
			downloadView.setVisibility(View.VISIBLE);
			removeView.setVisibility(View.GONE);
			sendView.setVisibility(View.GONE);
			break;

		case 2:
			cancelView.setVisibility(View.VISIBLE);
			downloadView.setVisibility(View.GONE);
			removeView.setVisibility(View.GONE);
			sendView.setVisibility(View.GONE);
			break;

		case 3:
			cancelView.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);
			removeView.setVisibility(View.VISIBLE);
			sendView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// The tab must exist, because its selection sets are read without a null check.
		AttachmentManagerState state = findTab(tab);
		int totalSize = state.pendingItems.size();
		int selectedSize = state.selectedItems.size();
		// Everything selected, e.g. 5 pending and 5 selected: offer cancel-selection, hide the tab
		// bar and show the count. Partly selected, e.g. 5 and 2: offer select-all instead. No
		// selection, or an empty list: hide every action and restore the tab bar.
		if ((totalSize > 0) && (totalSize == selectedSize)) {
			selectAllView.setVisibility(View.GONE);
			selectCancelView.setVisibility(View.VISIBLE);
			tabsView.setVisibility(View.GONE);
			selectInfoView.setText(String.format(getString(R.string.att_title_select_count), selectedSize));
			detailSelectView.setVisibility(View.VISIBLE);
		} else if ((totalSize > 0) && (selectedSize > 0) && (selectedSize < totalSize)) {
			selectAllView.setVisibility(View.VISIBLE);
			selectCancelView.setVisibility(View.GONE);
			tabsView.setVisibility(View.GONE);
			selectInfoView.setText(String.format(getString(R.string.att_title_select_count), selectedSize));
			detailSelectView.setVisibility(View.VISIBLE);
		} else {
			selectAllView.setVisibility(View.GONE);
			selectCancelView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);
			removeView.setVisibility(View.GONE);
			sendView.setVisibility(View.GONE);
			tabsView.setVisibility(View.VISIBLE);
			selectInfoView.setText(R.string.att_title_select_empty);
			detailSelectView.setVisibility(View.GONE);
		}
	}

	// 手机存储信息处理
	private void updateSdcardInfo() {
		// Shows free and total space of external storage, or a not-loaded message when the monitor
		// reports it unavailable.
		if (ExternalStorageMonitor.getInstance().isStorageAvailable()) {
			try {
				String path = ExternalStorageMonitor.getInstance().getExternalStoragePath();
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();

				// Block counts are multiplied by block size as longs to get bytes before
				// formatting.
				String[] total = formatSize(totalBlocks * blockSize);
				String[] available = formatSize(availableBlocks * blockSize);

				// Each size is its number and unit joined with no space, e.g. 1.5 and GB give
				// "1.5GB".
				sdcardInfoView.setText(String.format(getString(R.string.att_sdcard_info), available[0] + available [1], total[0] + total [1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any exception from StatFs is only printed, leaving the previous text in place.
			sdcardInfoView.setText(R.string.att_sdcard_info_not_loaded);
		}
	}

	// 剩余存储空间获取（换算）
	private String[] formatSize(long size) {
		// Picks a binary unit: below 1 << 20 bytes is KB (512 bytes gives "0.5"), up to but not
		// including 1 << 30 is MB (1,572,864 gives "1.5"), and 1 << 30 or more is GB
		// (3,221,225,472 gives "3").
		String suffix = null;
		float fSize = size;
		if (fSize >= 1 << 20 && fSize < 1 << 30) {
			suffix = "MB";
			fSize = fSize / (((float) (1 << 20)));
		} else if (fSize >= 1 << 30) {
			suffix = "GB";
			fSize = fSize / (((float) (1 << 30)));
		} else {
			suffix = "KB";
			fSize = fSize / 1024f;
		}
		// The "0.#" pattern keeps at most one fractional digit and drops a trailing zero, so 3.0
		// prints as "3".
		DecimalFormat formatter = new DecimalFormat("0.#");
		formatter.setGroupingSize(3);
		return new String[] { formatter.format(fSize), suffix };
	}

	/**
	 * Paired with unregisterStorageListener in onDestroy; the same listener instance must be used
	 * for removal to work.
	 */
	private void registerStorageListener() {
		ExternalStorageMonitor.getInstance().addListener(storageListener);
	}

	private void unregisterStorageListener() {
		ExternalStorageMonitor.getInstance().removeListener(storageListener);
	}

	// 标签文字及监听器加载
	private void addTab(TabHost host, int pos, String title, View view) {
		// The tab tag is the position as a string ("1", "2", "3") and the indicator is a custom
		// layout showing the title.
		View indicator = getLayoutInflater().inflate(R.layout.att_tab_indicator, null);
		TextView tv = (TextView) indicator.findViewById(R.id.att_tab_title);
		tv.setText(title);
		// FixedTabContentFactory is given the already inflated list layout, so the tab reuses that
		// view.
		host.addTab(host.newTabSpec("" + pos).setIndicator(indicator).setContent(new FixedTabContentFactory(this, view)));
	}

	// 列表显示滑动
	private void scrollListTo(int tab, int index) {
		// Scrolls only when the row is off the visible range; a row already between the first and
		// last visible rows leaves the list where it is.
		ListView listView = findTab(tab).listView;
		// A row at or above the first visible one is pinned to the top edge.
		if (listView.getFirstVisiblePosition() >= index) {
			listView.setSelectionFromTop(index, 0);
		} else if (listView.getLastVisiblePosition() <= index) {
			// A row at or below the last visible one is placed at the list height minus 68 from
			// the top.
			listView.setSelectionFromTop(index, listView.getHeight() - 68);
		}
	}

	// 删除请求执行
	public void deleteOne(int tab, long partId) {
		// Wraps one part id in a list so single and multiple deletions share startDelete and its
		// confirmation rule.
		ArrayList<Long> parts = new ArrayList<Long>();
		parts.add(partId);
		startDelete(tab, parts);
	}

	// 批处理请求执行
	public void applyToOne(int tab, long partId) {
		// Wraps one part id in a list for startBatchAction.
		ArrayList<Long> parts = new ArrayList<Long>();
		parts.add(partId);
		startBatchAction(tab, parts);
	}

	// 打开附件执行
	public void openAttachment(int tab, long accountId, long messageId, long partIndex) {
		// A folder id of 0 means the message was not found, and the user is told it can no longer
		// be opened.
		long folderId = AttachmentUtil.getFolderIdOfMessage(messageId);
		if (folderId != 0L) {
			AttachmentUtil.openMailHome(this, accountId, messageId, folderId,
						MailFolders.getFolderTypeById(contentResolver, accountId, folderId));
		} else {
			Toast.makeText(this, "无法打开，该邮件可能已经不存在！", Toast.LENGTH_SHORT).show();
		}
	}

	// 附件下载方式判断及执行
	public void downloadAttachment(int tab, MailPart part, long partSize, long partId, String mimeType, int downloadType, long messageId) {
		// Nothing is queued when the SD card check fails; otherwise a SendTask for the part is
		// sent or retried with the shared download listener and state callback.
		if (DialogUtils.checkSdCardAvailable(this)) {
			new SendTask(this, part, downloadListener, downloadCallback).sendOrRetry();
		}
	}

	/**
	 * Shows progress dialog 10 and sets loading before the AttachmentDeleteThread starts on the
	 * given ids.
	 */
	private void startBatchAction(int tab, ArrayList parts) {
		showDialog(10);
		loading = true;
		new AttachmentDeleteThread(this, parts).start();
	}

	/**
	 * Queues the part as a what = 1 message on updateHandler instead of changing the views
	 * directly.
	 */
	private void postAttachmentUpdate(MailPart item) {
		Message msg = this.updateHandler.obtainMessage();
		msg.what = 1;
		msg.obj = item;
		this.updateHandler.sendMessage(msg);
	}

	/**
	 * Same dialog and loading pattern as the other long operations, with an AttachmentSaveThread.
	 */
	private void sendAttachments(ArrayList items) {
		PeAttachmentManagerActivity.this.showDialog(10);
		loading = true;
		new AttachmentSaveThread(PeAttachmentManagerActivity.this, items).start();
	}

	// 删除请求
	private void startDelete(int tab, ArrayList ids) {
		// When the delete-verify preference is on, nothing runs until the user confirms the
		// dialog; otherwise the AttachmentBatchThread starts at once behind progress dialog 10.
		if (SystemPrefs.getSystemDeleteVerify(this)) {
			confirmDelete(ids, tab);
		} else {
			showDialog(10);
			loading = true;
			// The ids list goes to the thread as given.
			new AttachmentBatchThread(this, ids).start();
		}
	}

	/**
	 * The positive button's AttachmentDeleteConfirmListener gets the ids; the negative button has
	 * no listener, so cancelling only dismisses the dialog.
	 */
	private void confirmDelete(ArrayList ids, int tab) {
		new AlertDialog.Builder(this).setTitle(R.string.att_dialog_delete_title).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.att_dialog_delete_message).setPositiveButton(R.string.dialog_ok, new AttachmentDeleteConfirmListener(this, ids))
					.setNegativeButton(R.string.dialog_cancel, null).show();
	}

	/**
	 * After the hint is set the search field loses focus and the keyboard is hidden.
	 */
	private void setSearchHint(String keywords) {
		this.searchInput.setHint(keywords);
		hideSearchKeyboard();
	}

	/**
	 * Focus is cleared first, then the soft keyboard is hidden through the search field's window
	 * token with HIDE_NOT_ALWAYS.
	 */
	private void hideSearchKeyboard() {
		searchInput.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Progress is applied only to the downloading tab (position 2), to its list adapter and its
	 * pager adapter; it is skipped if that tab is not found.
	 */
	private void applyDownloadUpdate(MailPart info) {
		AttachmentManagerState state = findTab(2);
		if (state != null) {
			state.adapter.updateProgress(info);
			state.loader.notifyPartChanged(info);
		}
	}

	/**
	 * Posts the page switch to the main handler instead of running it inside the callback; unknown
	 * tab positions are ignored.
	 */
	@Override
	public void onValuesChanged(int tabPosition, int pagePosition) {
		AttachmentManagerState state = findTab(tabPosition);
		if (state != null) {
			mainHandler.post(new PageSwitchRunnable(this, state, pagePosition));
		}
	}

	/**
	 * Dimension values are read again so the title, tab bar, search box and content area take the
	 * widths for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup.LayoutParams backParams = backButton.getLayoutParams();
		backParams.width = (int) resources.getDimension(R.dimen.attachment_title_back);
		backButton.setLayoutParams(backParams);
		ViewGroup.LayoutParams tabsParams = tabsView.getLayoutParams();
		tabsParams.width = (int) resources.getDimension(R.dimen.attachment_title_tab);
		tabsView.setLayoutParams(tabsParams);
		ViewGroup.LayoutParams searchParams = searchView.getLayoutParams();
		searchParams.width = (int) resources.getDimension(R.dimen.attachment_title_search);
		searchView.setLayoutParams(searchParams);
		ViewGroup.LayoutParams contentParams = tabContentView.getLayoutParams();
		contentParams.width = (int) resources.getDimension(R.dimen.attachment_tab_content);
		tabContentView.setLayoutParams(contentParams);
		// Every tab then gets a refresh runnable posted to the main handler, which runs after this
		// method has set the new widths.
		for (Iterator iterator = tabList.iterator(); iterator.hasNext();) {
			AttachmentManagerState state = (AttachmentManagerState) iterator.next();
			mainHandler.post(new AttachmentRefreshRunnable(this, state));
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pe_att_manager_activity);
		// The order matters: services and searchAdapter must exist before listeners are set, views
		// must be bound before listeners and size text use them, and tab states must be created
		// and inflated before loadTabContent assigns adapters and starts queries.
		initServices();
		bindViews();
		setupListeners();
		createTabs();
		inflateTabViews();
		loadTabContent();
		updateSdcardInfo();
		registerStorageListener();

		DataReportUtil.reportAttachmentAccess();
	}

	/**
	 * Sets the shared services and helpers; contentResolver must be assigned before
	 * buildAccountFilter queries accounts.
	 */
	private void initServices() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		contentResolver = getContentResolver();
		mainHandler = new Handler();
		resources = getResources();

		queryHandler = new AttachmentQueryHandler(this, contentResolver);
		// An empty single-column cursor that only carries the parts notification URI and content
		// observer registered in loadTabContent.
		attachmentCursor = new MatrixCursor(new String[] { "_id" });
		searchAdapter = new AttachmentSearchAdapter(this);

		tabHost = getTabHost(); // 标签导航
		inflater = LayoutInflater.from(this);
		// 获取所有账户ID
		accountIdFilter = buildAccountFilter();
	}

	// 获取所有账户ID
	private StringBuilder buildAccountFilter() {
		// Builds two parenthesised, comma-separated id lists. Accounts with accounttype 0 and
		// currentgroup 1 go into both; their child accounts, found by parentId, go only into the
		// returned filter. Accounts 3 and 7 with a child 12 of 3 give "(3,7)" and then "(3,7,12)".
		StringBuilder accountIds = new StringBuilder();
		StringBuilder filter = new StringBuilder();
		filter.append("(");
		accountIds.append("(");

		Cursor cursor = null;
		try {
			// Query errors are only printed; the cursor is closed in finally, and a failed query
			// leaves the list as far as it got.
			cursor = contentResolver.query(AccountsProvider.getAccountsUri(),
						new String[] { "_id" },
						"accounttype =?  AND currentgroup =? ",
						new String[] { String.valueOf(0),
									String.valueOf(1) },
						null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					accountIds.append(cursor.getLong(0));
					accountIds.append(",");
					filter.append(cursor.getLong(0));
					filter.append(",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Removes the trailing comma; the index is never 0 because the string starts with "(", and
		// with no accounts no comma is found and the result is "()".
		int index = accountIds.lastIndexOf(",");
		if (index > 0) {
			accountIds.deleteCharAt(index);
		}
		accountIds.append(")");
		try {
			// The child-account query plugs in the closed accountIds list built above.
			cursor = contentResolver.query(AccountsProvider.getAccountsUri(),
						new String[] { "_id" },
						"parentId IN " + accountIds,
						null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					filter.append(cursor.getLong(0));
					filter.append(",");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Same trailing-comma rule as above, so no accounts at all gives "()".
		index = filter.lastIndexOf(",");
		if (index > 0) {
			filter.deleteCharAt(index);
		}
		filter.append(")");
		return filter;
	}

	/**
	 * tabsView and tabContentView are the standard TabHost tab bar and content ids.
	 */
	private void bindViews() {
		sdcardInfoView = (TextView) findViewById(R.id.att_manager_sdcard_info); // 当前剩余空间文本域
		tabsView = findViewById(android.R.id.tabs);
		tabContentView = findViewById(android.R.id.tabcontent);
		backButton = (LinearLayout)findViewById(R.id.title_back);
		selectInfoView = (TextView)findViewById(R.id.title_select_info);
		searchInput = (AutoCompleteTextView)findViewById(R.id.title_search_input);
		searchView = findViewById(R.id.title_search);
		cleanButton = (Button)findViewById(R.id.title_clean);
		selectAllView = (TextView)findViewById(R.id.title_select_all);
		selectCancelView = (TextView)findViewById(R.id.title_select_cancel);
		downloadView = (TextView)findViewById(R.id.title_download);
		cancelView = (TextView)findViewById(R.id.title_cancel);
		removeView = (TextView)findViewById(R.id.title_remove);
		sendView = (TextView)findViewById(R.id.title_send);
		detailSelectView = (TextView)findViewById(R.id.detail_select);
	}

	/**
	 * Every listener needs bindViews to have run, and the filter provider needs searchAdapter from
	 * initServices.
	 */
	private void setupListeners() {
		detailSelectView.setOnTouchListener(new TouchBlockListener(this));
		searchInput.setDropDownVerticalOffset(2);
		searchInput.setOnFocusChangeListener(new SearchFocusClearListener(this));
		searchInput.addTextChangedListener(new AttachmentManagerCallback(this));
		// The clean button starts invisible.
		cleanButton.setVisibility(View.INVISIBLE);
		cleanButton.setOnClickListener(new AttachmentRefreshClickListener(this));

		searchAdapter.setFilterQueryProvider(new AttachmentFilterQueryProvider(this));
		searchInput.setAdapter(searchAdapter);
		searchInput.setOnItemClickListener(new AttachmentSearchItemClickListener(this));
		backButton.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		downloadView.setOnClickListener(clickListener);
		removeView.setOnClickListener(clickListener);
		selectAllView.setOnClickListener(clickListener);
		selectCancelView.setOnClickListener(clickListener);
		sendView.setOnClickListener(clickListener);
	}

	/**
	 * Creates the three tab states in position order 1, 2, 3; that order fixes each tab's TabHost
	 * index.
	 */
	private void createTabs() {
		AttachmentManagerState undownloaded = new AttachmentManagerState(this, null);
		undownloaded.position = 1;
		this.tabList.add(undownloaded);
		AttachmentManagerState downloading = new AttachmentManagerState(this, null);
		downloading.position = 2;
		this.tabList.add(downloading);
		AttachmentManagerState downloaded = new AttachmentManagerState(this, null);
		downloaded.position = 3;
		this.tabList.add(downloaded);
	}

	/**
	 * Each list view comes from its own inflated layout, while each pager is looked up in the
	 * activity layout. The tabs are added to the TabHost in tabList order.
	 */
	private void inflateTabViews() {
		for (int index = 0; index < tabList.size(); index++) {
			AttachmentManagerState state = (AttachmentManagerState) tabList.get(index);
			switch (state.position) {
			case 1:
				View undownloadView = inflater.inflate(R.layout.pe_att_undownload, null);
				state.listView = (AttListView) undownloadView.findViewById(R.id.undownload);

				View emptyView1 = undownloadView.findViewById(R.id.empty);
				state.listView.setEmptyView(emptyView1);
				// Each list shows its layout's empty view when it has no rows.
				state.pager = (ViewPager) findViewById(R.id.detail_pager_undownload);
				addTab(tabHost, 1, getString(R.string.att_undownload), undownloadView);
				break;
			case 2:
				View downloadView = inflater.inflate(R.layout.pe_att_downloading, null);
				state.listView = (AttListView) downloadView.findViewById(R.id.downloading);

				View emptyView2 = downloadView.findViewById(R.id.empty);
				state.listView.setEmptyView(emptyView2);
				state.pager = (ViewPager) findViewById(R.id.detail_pager_downloading);
				addTab(tabHost, 2, getString(R.string.att_uncomplete_download), downloadView);
				break;
			case 3:
				View downloadedView = inflater.inflate(R.layout.pe_att_downloaded, null);
				state.listView = (AttListView) downloadedView.findViewById(R.id.downloaded);

				View emptyView3 = downloadedView.findViewById(R.id.empty);
				state.listView.setEmptyView(emptyView3);
				state.pager = (ViewPager) findViewById(R.id.detail_pager_downloaded);
				addTab(tabHost, 3, getString(R.string.att_downloaded), downloadedView);
				break;
			default:
				break;
			}
		}
		// Set after all tabs are added.
		tabHost.setOnTabChangedListener(tabChangeListener);
	}

	/**
	 * First registers downloadListener for every MailPart the AttachmentManager knows, then gives
	 * each tab its adapters and starts its query.
	 */
	private void loadTabContent() {
		// The same getAll list is walked again in onDestroy to cancel these registrations.
		ArrayList<MailPart> infos = AttachmentManager.getInstance(this).getAll();
		for (MailPart info : infos) {
			MailTaskDispatcher.getInstance(this).queryTask(info.partIndex, downloadListener);
		}

		// Adapters start with a null cursor and share the tab's pendingItems and selectedItems
		// sets, which updateSelectionUi reads.
		for (int index = 0; index < tabList.size(); index++) {
			AttachmentManagerState state = (AttachmentManagerState) tabList.get(index);
			state.adapter = new AttachmentListAdapter(this,
						state.position,
						null,
						state.pendingItems,
						state.selectedItems,
						this,
						itemCallback,
						state.listView);
			// Each tab gets its own pager adapter.
			state.loader = new AttachmentPagerAdapter(this, this, null);

			// The tab position is passed as the query token. Status 0 (position 1) and status 2
			// (position 3) sort newest first; status 1 (position 2) sorts by download_type
			// descending, then sort_key ascending.
			switch (state.position) {
			case 1:
				queryHandler.startQuery(
						state.position,
						null,
						ViewAttachmentUris.getViewAttUri(),
						null,
						"download_status =?  AND account IN " + accountIdFilter,
						new String[] { String.valueOf(0) },
						"date DESC ");
				break;
			case 2:
				queryHandler.startQuery(
							state.position,
							null,
							ViewAttachmentUris.getViewAttUri(),
							null,
							"download_status =?  AND account IN " + accountIdFilter,
							new String[] { String.valueOf(1) },
							"download_type DESC ,sort_key ASC ");
				break;
			case 3:
				queryHandler.startQuery(
							state.position,
							null,
							ViewAttachmentUris.getViewAttUri(),
							null,
							"download_status =?  AND account IN " + accountIdFilter,
							new String[] { String.valueOf(2) },
							"date DESC ");
				break;
			default:
				break;
			}

			state.pager.setOnPageChangeListener(pageChangeListener);
			state.listView.setAdapter(state.adapter);
			state.pager.setAdapter(state.loader);
			// Only the tab being shown gets its title bar refreshed here.
			if (this.currentTab == state.position) {
				updateSelectionUi(this.currentTab);
			}
			state.listView.setOnItemClickListener(new AttachmentListItemClickListener(this, state));// 监听每个附件
			state.listView.setOnLayoutChangeListener(new AttachmentLayoutChangeListener(this, state));
		}
		// Changes under the parts URI notify the observer through this cursor, which reacts on a
		// Handler made on this thread.
		attachmentCursor.setNotificationUri(contentResolver, PartUris.getPartsUri());
		attachmentCursor.registerContentObserver(new AttachmentContentObserver(this, new Handler()));
		// currentTab is a position, so it is turned into an index before it is passed to TabHost.
		int tabPosition = indexOfTab(this.currentTab);
		if (tabPosition >= 0) {
			tabHost.setCurrentTab(tabPosition);
		}
		hideSearchKeyboard();
	}

	/**
	 * Shows progress dialog 10, sets loading and runs an AttachmentCheckThread.
	 */
	public void reloadAttachments() {
		showDialog(10);
		loading = true;
		new AttachmentCheckThread(this).start();
	}

	/**
	 * Id 5 is the SD-card-not-ready alert and id 10 is the wait dialog used by every background
	 * operation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 5:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_alert)
						.setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.error_sdcard_not_ready)
						.setNegativeButton(R.string.dialog_ok, null).create();
			break;
		case 10:
			dialog = ProgressDialog.show(this, null, getString(R.string.dialog_att_wait_messsage));
			break;
		default:
			break;
		}
		// Dialogs built here are not dismissed by touches outside them; other ids fall back to the
		// base class.
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The content observer's cursor is closed first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 关闭监听
		attachmentCursor.close();
		// Cursors are closed and closing is set while holding the lock that getLock and isClosing
		// expose to the helper classes.
		synchronized (lock) {
			// 关闭所有游标
			closeTabCursors(1);
			closeTabCursors(2);
			closeTabCursors(3);
			closing = true;
		}
		unregisterStorageListener();
		// Cancels the registrations loadTabContent made, one for each part the AttachmentManager
		// now lists.
		if (downloadListener != null) {
			ArrayList<MailPart> infos = AttachmentManager.getInstance(this).getAll();
			for (MailPart info : infos) {
				MailTaskDispatcher.getInstance(this).cancelTaskWithCallback(info.partIndex, downloadListener);
			}
		}
	}

	/**
	 * Back with a selection on the current tab clears it, redraws the list and title bar, and
	 * consumes the key instead of leaving the screen.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AttachmentManagerState state = findTab(currentTab);
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(state.selectedItems.size() > 0) {
				state.selectedItems.clear();
				state.adapter.notifyDataSetChanged();
				updateSelectionUi(currentTab);
				return true;
			}
		}

		// Any other key, or back with nothing selected, gets the default handling.
		return super.onKeyUp(keyCode, event);
	}

	// Accessors for the helper classes of this screen
	public static int getCurrentTab(PeAttachmentManagerActivity activity) {
		// The static accessors below let the helper classes, which get this activity as a
		// constructor argument, read and change its private state.
		return activity.currentTab;
	}

	public static void setCurrentTab(PeAttachmentManagerActivity activity, int tab) {
		activity.currentTab = tab;
	}

	public static AttachmentManagerState getTab(PeAttachmentManagerActivity activity, int position) {
		return activity.findTab(position);
	}

	public static List getTabs(PeAttachmentManagerActivity activity) {
		return activity.tabList;
	}

	public static Handler getUiHandler(PeAttachmentManagerActivity activity) {
		return activity.uiHandler;
	}

	public static AttachmentEventListener getAttachmentListener(PeAttachmentManagerActivity activity) {
		return activity.downloadListener;
	}

	public static ContentResolver contentResolverOf(PeAttachmentManagerActivity activity) {
		return activity.contentResolver;
	}

	public static StringBuilder getAccountIds(PeAttachmentManagerActivity activity) {
		return activity.accountIdFilter;
	}

	public static AttachmentQueryHandler getQueryHandler(PeAttachmentManagerActivity activity) {
		return activity.queryHandler;
	}

	/**
	 * The monitor that onDestroy holds while closing cursors.
	 */
	public static byte[] getLock(PeAttachmentManagerActivity activity) {
		return activity.lock;
	}

	/**
	 * Set in onDestroy after the tab cursors are closed.
	 */
	public static boolean isClosing(PeAttachmentManagerActivity activity) {
		return activity.closing;
	}

	/**
	 * Used to clear the loading flag that the background operations set.
	 */
	public static void setLoading(PeAttachmentManagerActivity activity, boolean loading) {
		activity.loading = loading;
	}

	public static View.OnClickListener getActionClickListener(PeAttachmentManagerActivity activity) {
		return activity.actionClickListener;
	}

	public static AutoCompleteTextView getSearchInput(PeAttachmentManagerActivity activity) {
		return activity.searchInput;
	}

	public static Button getCleanButton(PeAttachmentManagerActivity activity) {
		return activity.cleanButton;
	}

	public static void updateSelectionUiFor(PeAttachmentManagerActivity activity, int tab) {
		activity.updateSelectionUi(tab);
	}

	public static void updateSdcardInfoFor(PeAttachmentManagerActivity activity) {
		activity.updateSdcardInfo();
	}

	/**
	 * Routes a changed part through updateHandler.
	 */
	public static void postUpdateFor(PeAttachmentManagerActivity activity, MailPart item) {
		activity.postAttachmentUpdate(item);
	}

	public static void applyDownloadUpdateFor(PeAttachmentManagerActivity activity, MailPart info) {
		activity.applyDownloadUpdate(info);
	}

	public static void scrollTab(PeAttachmentManagerActivity activity, int tab, int index) {
		activity.scrollListTo(tab, index);
	}

	public static void setSearchHintFor(PeAttachmentManagerActivity activity, String keywords) {
		activity.setSearchHint(keywords);
	}

	/**
	 * These entry points let listeners start the same batch, delete and save flows, including the
	 * delete confirmation rule.
	 */
	public static void startBatchActionFor(PeAttachmentManagerActivity activity, int tab, ArrayList parts) {
		activity.startBatchAction(tab, parts);
	}

	public static void startDeleteFor(PeAttachmentManagerActivity activity, int tab, ArrayList ids) {
		activity.startDelete(tab, ids);
	}

	public static void sendAttachmentsFor(PeAttachmentManagerActivity activity, ArrayList items) {
		activity.sendAttachments(items);
	}
}
