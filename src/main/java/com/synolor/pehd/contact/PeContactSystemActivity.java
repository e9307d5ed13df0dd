/*
 * Shows the device's phone and email contacts in a sectioned list inside a parent tab activity,
 * using a search box that the parent supplies. A search key and type arrive through onChange,
 * which clears the list and starts an asynchronous query on the contacts Data table.
 * buildGroupedCursor turns the query result into a cursor with a header row before each new index
 * label, skipping rows whose key was already seen. The positions list mirrors that cursor row by
 * row, so a selected contact id can be mapped back to a list row. Static accessors let the query
 * handler, adapters and click listeners read and set this activity's private state.
 */
package com.synolor.pehd.contact;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.activity.base.BaseActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActionListener;
import unnamed.ContactChangeObserver;
import unnamed.ContactCursorAdapter;
import unnamed.ContactFilterProvider;
import unnamed.ContactItemClickListener;
import unnamed.ContactItemClickListener2;
import unnamed.ContactQueryHandler;
import unnamed.ContactQueryHandler2;
import unnamed.ContactRecentAdapter;
import unnamed.ContactUtils;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.MailUtil;
import unnamed.StringArrayHolder;

public class PeContactSystemActivity extends BaseActivity implements
		ActionListener {

	private ContentObserver contentObserver;

	private static final Logger logger = Logger
			.create("PeContactSystemActivity");
	private static final String tag = "" == null ? "PeContactSystemActivity" : "";

	/**
	 * A zero-length array used only as a monitor; onDestroy holds it while closing the cursor, and
	 * getLock exposes it so whoever stores a new cursor can take the same lock.
	 */
	private byte[] lock = new byte[] {};
	/**
	 * Set under the lock in onDestroy so a query result arriving later can check isDestroyed and
	 * avoid touching closed state.
	 */
	private boolean destroyed;

	// 查询
	private ContactQueryHandler queryHandler;
	private Handler handler;

	/**
	 * These three lists are handed to the parent activity in onRefresh together with detailIds and
	 * the mode code 103.
	 */
	private List<Integer> resultIds;
	private List<Integer> resultNames;
	private List<Integer> resultEmails;

	private ListView listView;

	private AutoCompleteTextView searchView;//搜索输入框
	private TextView emptyView;
	private ContactCursorAdapter searchAdapter;
	private ContactRecentAdapter adapter;

	private int selectedPosition = -1;
	private int selectedContactId = -1;

	private String searchKey;//搜索关键字


	private int searchType;// 搜索类型
	private long accountId;//帐号Id

	/**
	 * One entry per row of the grouped cursor: contact rows add their id, header rows add a
	 * negative code, so indexOf on a contact id gives its list row.
	 */
	private List<Integer> positions;
	private List<Integer> detailIds;//联系人Id

	/**
	 * The cursor currently shown; it is closed and unregistered from MailUtil in onDestroy.
	 */
	private Cursor cursor;//联系人数据

	public PeContactSystemActivity() {
		handler = new ContactQueryHandler2(this);
		contentObserver = new ContactChangeObserver(this, new Handler());
		selectedContactId = -1;
		selectedPosition = 1;
	}

	/**
	 * Toggles between the list and the empty-state text so that exactly one of them is visible.
	 */
	private void setEmptyState(boolean isEmpty) {
		if (isEmpty) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Scrolls only when the target row is outside the visible range: a row at or above the first
	 * visible row is pinned to the top, and a row at or below the last visible one is placed 580
	 * pixels from the top. A row already on screen leaves the list where it is.
	 */
	private void scrollToPosition(int position) {
		if (listView.getFirstVisiblePosition() >= position) {// 目标在可见区域上方
			listView.setSelectionFromTop(position, 0);
		} else if (listView.getLastVisiblePosition() <= position) {// 目标在可见区域下方
			listView.setSelectionFromTop(position, 580);
		}
	}

	/**
	 * Cancels any pending query with token 0 before starting a new one, so only the latest search
	 * key's result is delivered.
	 */
	private synchronized void startQuery(boolean showDialog) {
		queryHandler.cancelOperation(0x0);
		// Type 3 searches phone rows only; every other type searches phone and email rows. With a
		// key such as 5678, the phone number column is stripped of '-' and ' ' before the LIKE
		// test, so a stored 138-1234 5678 still matches.
		if (searchType == 3) {// 搜电话号码
			if (!TextUtils.isEmpty(searchKey)) {
				queryHandler
						.startQuery(
								0x0,
								showDialog,
								Data.CONTENT_URI,
								new String[] { "_id",
										"contact_id", "display_name" },

								"(mimetype =?  AND (display_name LIKE ?  OR  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  OR  sort_key  LIKE ?  )  ) ",

								new String[] { Phone.CONTENT_ITEM_TYPE,
										"%" + searchKey + "%",
										"%" + searchKey + "%",
										"%" + searchKey + "%" },
								"display_name COLLATE LOCALIZED ASC ");
			} else {
				// An empty or null key lists every phone row, sorted by localized display name.
				queryHandler.startQuery(0x0, showDialog, Data.CONTENT_URI,
						new String[] { "_id", "contact_id",
								"display_name" }, "mimetype =? ",
						new String[] { Phone.CONTENT_ITEM_TYPE },
						"display_name COLLATE LOCALIZED ASC ");
			}
		} else {// 搜电话号码和邮箱
			if (!TextUtils.isEmpty(searchKey)) {
				queryHandler
						.startQuery(
								0x0,
								showDialog,
								Data.CONTENT_URI,
								new String[] { "_id",
										"contact_id", "display_name" },

								"(mimetype =?  AND (display_name LIKE ?  OR  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  OR  sort_key  LIKE ?  )  )  OR (mimetype =?  AND (display_name LIKE ?  OR data1 LIKE ?  OR  sort_key  LIKE ?  )  ) ",

								new String[] { Phone.CONTENT_ITEM_TYPE,
										"%" + searchKey + "%",
										"%" + searchKey + "%",
										"%" + searchKey + "%",
										Email.CONTENT_ITEM_TYPE,
										"%" + searchKey + "%",
										"%" + searchKey + "%",
										"%" + searchKey + "%"},
								"display_name COLLATE LOCALIZED ASC ");
			} else {
				// With no key, all phone and email rows are listed, ordered by sort_key first and
				// then by display name.
				queryHandler.startQuery(0x0, showDialog, Data.CONTENT_URI,
						new String[] { "_id", "contact_id",
								"display_name" }, " ( mimetype =?  OR mimetype =?  ) ",
						new String[] { Phone.CONTENT_ITEM_TYPE,
								Email.CONTENT_ITEM_TYPE },
						"sort_key ,display_name COLLATE LOCALIZED ASC ");

			}
		}
	}

	private boolean isNegativePosition(int position) {
		return position < 0;
	}

	private void gotoContactDetail(long contactId) {
		// The detail screen opens only when the parent's startSystemReset returns 103; any other
		// value leaves the selection unchanged.
		int contactType = ((PeContactManageActivity) getParent())
				.startSystemReset();
		if (contactType == 103) {// 进入详情页面
			selectedContactId = (int) contactId;
			logger.error(tag, "gotoContactDetailPager contactId ="
					+ contactId);
			Intent intent = new Intent(PeContactSystemActivity.this,
					PeContactDetailActivity.class);
			intent.putExtra("contact_detail_id", contactId);
			// detailIds is always created as an ArrayList in onCreate, so this cast holds. The
			// whole list travels with the intent alongside the chosen id.
			intent.putIntegerArrayListExtra("conact_detail_list",
					(ArrayList<Integer>) detailIds);
			intent.putExtra("contact_type", 103);
			intent.putExtra("accountId", accountId);
			MailNavigator.showContactDetail(intent);
			// Records a count for this contact under the same 103 code that onSelect uses.
			ContactUtils.putCount(103, (int) contactId);
		}
	}

	/**
	 * create an activity
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_contact_system);
		PeContactManageActivity.setPhoneActivity(this);
		resultIds = new ArrayList<Integer>();
		resultNames = new ArrayList<Integer>();
		resultEmails = new ArrayList<Integer>();
		detailIds = new ArrayList<Integer>();
		positions = new ArrayList<Integer>();
		searchType = 1;
		emptyView = (TextView) findViewById(R.id.pe_contact_empty_tv);
		listView = (ListView) findViewById(R.id.pe_contact_system_expandablelistview);
		// Over-scroll mode is set by reflection on API 9 and above. Any failure is printed and
		// ignored, leaving the list's default over-scroll behavior.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				int overScrollNever = View.class.getDeclaredField(
						"OVER_SCROLL_NEVER").getInt(null);
				Method method = AbsListView.class.getDeclaredMethod(
						"setOverScrollMode", new Class[] { int.class });
				method.invoke(listView, new Object[] { overScrollNever });
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
		}
		// The adapter and queryHandler must exist before the onChange call below, because onChange
		// clears the adapter's cursor and startQuery uses the handler.
		adapter = new ContactRecentAdapter(this, PeContactSystemActivity.this,
				null);
		listView.setAdapter(adapter);
		queryHandler = new ContactQueryHandler(this, getContentResolver());
		// searchKey starts as null, so this first call runs a query for any non-null key the
		// parent reports.
		onChange(((PeContactManageActivity) getParent()).showSimChangedDialog(),
				((PeContactManageActivity) getParent()).startAccountCheck());
		listView.setOnItemClickListener(new ContactItemClickListener2(this));
		searchView = ((PeContactManageActivity) getParent()).checkAccount();

		searchAdapter = new ContactCursorAdapter(this,
				this, R.layout.pe_contact_list_search_item, null);
		searchAdapter.setFilterQueryProvider(new ContactFilterProvider(this));
		searchView.setOnItemClickListener(new ContactItemClickListener(this));
		searchView.setAdapter(searchAdapter);
	}

	@Override
	protected void onDestroy() {
		// Closing the cursor and setting destroyed under the lock keeps a concurrent cursor swap
		// from interleaving with teardown.
		synchronized (lock) {
			if (cursor != null) {
				cursor.close();
				MailUtil.removeCursor(cursor);
			}
			destroyed = true;
		}
		super.onDestroy();
	}

	/**
	 * 选中联系人
	 * 
	 * @param selectedContactId
	 *            int
	 */
	@Override
	public void onSelect(int selectedContactId) {
		this.selectedContactId = selectedContactId;
		ContactUtils.putCount(103, this.selectedContactId);
		// Invalidating redraws every row, so the previously highlighted contact loses its
		// highlight.
		adapter.notifyDataSetInvalidated();
		// indexOf returns -1 when the id is not among the current rows, and that value is then
		// passed to scrollToPosition.
		selectedPosition = positions.indexOf(selectedContactId);
		scrollToPosition(selectedPosition);
	}

	// 不保存状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRemove(int contactId) {
		// Selecting first sets selectedContactId and the highlight before the detail screen may
		// open.
		onSelect(contactId);
		gotoContactDetail(contactId);
	}

	@Override
	public void onRefresh() {
		((PeContactManageActivity) getParent()).updateLists(detailIds,
				resultNames, resultIds, resultEmails,
				103);
		((PeContactManageActivity) getParent()).onModeChanged(103);
	}

	@Override
	public void onChange(String key, int searchType) {
		synchronized (this) {
			// A repeated key is ignored even if the search type differs. A new key clears the
			// shown rows before the asynchronous query replaces them.
			if (!key.equals(searchKey)) {
				searchKey = key;
				this.searchType = searchType;
				adapter.changeCursor(null);
				startQuery(true);
			}
		}
	}

	@Override
	public void onCancel() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a cursor of the given columns from dataCurosr, in input order. A row is skipped when
	 * its values in the comparFlag columns match a row already taken. Before each kept row whose
	 * index label differs from the previous one, a header row is added: its id and type columns
	 * hold a negative code (-1 for the first header, -2 for the next), and its other columns hold
	 * the label. Each kept row's id is appended to IdList. For example, names Adam, Alice and Bob
	 * give header A, Adam, Alice, header B, Bob.
	 */
	public Cursor buildGroupedCursor(Cursor dataCurosr, List<Integer> IdList,
			String idColumn, String typeColumn, String sheetColumn,
			String[] columnNames, String... comparFlag) {
		// positions is rebuilt from scratch, so it always describes only the cursor returned by
		// this call.
		positions.clear();
		MatrixCursor localMatrixCursor = new MatrixCursor(columnNames);
		Object[] columnValues = new Object[columnNames.length];
		String sheet = "";
		int code = -1;
		int i;
		String cursorSheet;
		Object[] sheetRow;
		Integer currentId;
		Set<StringArrayHolder> set = new HashSet<StringArrayHolder>();

		StringArrayHolder currentKey;

		try {
			//// 首先判断-当前行是否在集合中
			if (dataCurosr != null && dataCurosr.moveToFirst()) {
				currentKey = new StringArrayHolder(comparFlag.length);
				for (i = 0; i < currentKey.size(); i++)
					currentKey.set(i, dataCurosr.getString(dataCurosr
							.getColumnIndex(comparFlag[i])));
				if (!set.contains(currentKey)) {
					///// 将第一个RowKey加入到集合中。
					set.add(currentKey);

					////// 增加第一行的数据。
					for (i = 0; i < columnNames.length; i++) {
						columnValues[i] = dataCurosr.getString(dataCurosr
								.getColumnIndex(columnNames[i]));
					}
					sheetRow = columnValues;
					sheet = ContactUtils.getIndexLetter(dataCurosr
							.getString(dataCurosr.getColumnIndex(sheetColumn)));
					// An empty label on the first row means no header goes above it. A later row
					// with a non-empty label then differs and gets a header.
					if (!sheet.equals("")) {
						columnValues = new Object[columnNames.length];
						for (i = 0; i < columnNames.length; i++) {
							if (columnNames[i].equals(typeColumn)
									|| columnNames[i].equals(idColumn)) {
								columnValues[i] = Integer.valueOf(code);
							} else {
								columnValues[i] = sheet;
							}
						}
						// One code and one position per header, however many columns carry it.
						code--;
						positions.add(Integer.valueOf(code));
						localMatrixCursor.addRow(columnValues);
						columnValues = sheetRow;
					}
					currentId = Integer.valueOf(dataCurosr.getInt(dataCurosr
							.getColumnIndex(idColumn)));
					IdList.add(currentId);
					positions.add(currentId);
					localMatrixCursor.addRow(columnValues);
				}
			}

			// Handles every row after the first. A null cursor throws here, is caught, and yields
			// the empty result; an empty cursor simply ends the loop.
			while (dataCurosr.moveToNext()) {
				currentKey = new StringArrayHolder(comparFlag.length);
				for (i = 0; i < currentKey.size(); i++)
					currentKey.set(i, dataCurosr.getString(dataCurosr.getColumnIndex(comparFlag[i])));
				if (!set.contains(currentKey)) {
					//// 插入当前元素到集合中
					set.add(currentKey);
					for (i = 0; i < columnNames.length; i++) {
						columnValues[i] = dataCurosr.getString(dataCurosr.getColumnIndex(columnNames[i]));
					}
					cursorSheet = ContactUtils.getIndexLetter(dataCurosr.getString(dataCurosr.getColumnIndex(sheetColumn)));
					if (!cursorSheet.equals(sheet)) {
						sheetRow = new Object[columnNames.length];
						for (i = 0; i < columnNames.length; i++) {
							if (columnNames[i].equals(typeColumn)
									|| columnNames[i].equals(idColumn)) {
								sheetRow[i] = Integer.valueOf(code);
							} else {
								sheetRow[i] = cursorSheet;
							}
						}
						code--;
						positions.add(Integer.valueOf(code));
						localMatrixCursor.addRow(sheetRow);
					}
					currentId = Integer.valueOf(dataCurosr.getInt(dataCurosr
							.getColumnIndex(idColumn)));
					IdList.add(currentId);
					positions.add(currentId);
					localMatrixCursor.addRow(columnValues);
					// The label is remembered only for rows that were kept, so a skipped duplicate
					// never starts a new section.
					sheet = cursorSheet;
				}
			}

			return localMatrixCursor;
		} catch (Exception localException) {
			// Any failure while reading returns the rows built so far rather than propagating.
			return localMatrixCursor;
		}finally{
			// The input cursor is closed on every path, so callers must not use it after this
			// call.
			if(dataCurosr != null){
				dataCurosr.close();
			}
		}
	}

	/**
	 * These static accessors let the handler, adapter, filter and listener classes reach private
	 * fields and methods. The setters return the value they store.
	 */
	public static Cursor setCursor(PeContactSystemActivity activity, Cursor cursor) {
		activity.cursor = cursor;
		return cursor;
	}

	public static List<Integer> getResultIds(PeContactSystemActivity activity) {
		return activity.resultIds;
	}

	public static void gotoContactDetail(PeContactSystemActivity activity, long contactId) {
		activity.gotoContactDetail(contactId);
	}

	public static void setEmptyState(PeContactSystemActivity activity, boolean isEmpty) {
		activity.setEmptyState(isEmpty);
	}

	public static boolean isNegativePosition(PeContactSystemActivity activity, int position) {
		return activity.isNegativePosition(position);
	}

	public static int setSelectedContactId(PeContactSystemActivity activity, int selectedContactId) {
		activity.selectedContactId = selectedContactId;
		return selectedContactId;
	}

	public static List<Integer> getResultNames(PeContactSystemActivity activity) {
		return activity.resultNames;
	}

	public static void startQuery(PeContactSystemActivity activity, boolean showDialog) {
		activity.startQuery(showDialog);
	}

	public static int getSelectedContactId(PeContactSystemActivity activity) {
		return activity.selectedContactId;
	}

	public static int setSelectedPosition(PeContactSystemActivity activity, int selectedPosition) {
		activity.selectedPosition = selectedPosition;
		return selectedPosition;
	}

	public static String getTag() {
		return tag;
	}

	public static ContactRecentAdapter getAdapter(PeContactSystemActivity activity) {
		return activity.adapter;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static ContentObserver getContentObserver(PeContactSystemActivity activity) {
		return activity.contentObserver;
	}

	public static List<Integer> getDetailIds(PeContactSystemActivity activity) {
		return activity.detailIds;
	}

	public static List<Integer> getPositions(PeContactSystemActivity activity) {
		return activity.positions;
	}

	public static int getSelectedPosition(PeContactSystemActivity activity) {
		return activity.selectedPosition;
	}

	public static Handler getHandler(PeContactSystemActivity activity) {
		return activity.handler;
	}

	public static ContactQueryHandler getQueryHandler(PeContactSystemActivity activity) {
		return activity.queryHandler;
	}

	public static List<Integer> getResultEmails(PeContactSystemActivity activity) {
		return activity.resultEmails;
	}

	public static byte[] getLock(PeContactSystemActivity activity) {
		return activity.lock;
	}

	public static boolean isDestroyed(PeContactSystemActivity activity) {
		return activity.destroyed;
	}

	public static Cursor getCursor(PeContactSystemActivity activity) {
		return activity.cursor;
	}

	public static ListView getListView(PeContactSystemActivity activity) {
		return activity.listView;
	}

	public static int getSearchType(PeContactSystemActivity activity) {
		return activity.searchType;
	}

	public static AutoCompleteTextView getSearchView(PeContactSystemActivity activity) {
		return activity.searchView;
	}

	/**
	 * The same accessors under the names the list, query and click helpers use.
	 */
	public static List<Integer> getCheckedContactIds(PeContactSystemActivity activity) {
		return activity.resultNames;
	}

	public static List<Integer> getCheckedRecordIds(PeContactSystemActivity activity) {
		return activity.resultIds;
	}

	public static List<Integer> getContactCache(PeContactSystemActivity activity) {
		return activity.resultNames;
	}

	public static List<Integer> getDetailCache(PeContactSystemActivity activity) {
		return activity.resultIds;
	}

	public static int getFocusedRecordId(PeContactSystemActivity activity) {
		return activity.selectedContactId;
	}

	public static int getCurrentContactId(PeContactSystemActivity activity) {
		return activity.selectedContactId;
	}

	public static ListView getFocusTagView(PeContactSystemActivity activity) {
		return activity.listView;
	}

	public static int getPickMode(PeContactSystemActivity activity) {
		return activity.searchType;
	}

	/**
	 * Same negative test as isNegativePosition; negative entries in positions mark section header
	 * rows.
	 */
	public static boolean isSectionHeader(PeContactSystemActivity activity, int position) {
		return activity.isNegativePosition(position);
	}

	public static int setSelectedContactIdFor(PeContactSystemActivity activity, int selectedContactId) {
		return setSelectedContactId(activity, selectedContactId);
	}

	public static void setEmpty(PeContactSystemActivity activity, boolean isEmpty) {
		activity.setEmptyState(isEmpty);
	}

	public static ContactRecentAdapter getCursorAdapter(PeContactSystemActivity activity) {
		return activity.adapter;
	}

	public static ContentObserver getContactObserver(PeContactSystemActivity activity) {
		return activity.contentObserver;
	}

	/**
	 * Despite its name, this opens the detail screen through gotoContactDetail, which stores the
	 * id only when the parent returns 103.
	 */
	public static void setCurrentContactId(PeContactSystemActivity activity, long contactId) {
		activity.gotoContactDetail(contactId);
	}

	public static void gotoContactDetailFor(PeContactSystemActivity activity, long contactId) {
		activity.gotoContactDetail(contactId);
	}

	/**
	 * Reruns the current search with the stored key and type, cancelling any pending query first.
	 */
	public static void refreshContacts(PeContactSystemActivity activity, boolean showDialog) {
		activity.startQuery(showDialog);
	}

}
