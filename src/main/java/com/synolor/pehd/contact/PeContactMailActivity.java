/*
 * Shows the contacts of type 102 in the current group as a list split by index-letter header rows,
 * with a search box taken from the parent PeContactManageActivity. onCreate builds the views and
 * adapters and then calls onChange, which empties the adapter and starts a query through
 * ContactMailQueryHandler. groupCursor can turn a contact cursor into a MatrixCursor with header
 * rows, and it fills the id and position lists as it goes. Selection, refresh and removal arrive
 * through the ActionListener callbacks, and opening a contact builds an Intent for
 * PeContactDetailActivity. The cursor, lock and closed flag are shared with the handler, observer
 * and listener classes through the static accessors, and onDestroy closes the cursor while holding
 * the lock.
 */
package com.synolor.pehd.contact;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.activity.base.BaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AccountUtil;
import unnamed.ActionListener;
import unnamed.ContactCursorAdapter2;
import unnamed.ContactMailAdapter;
import unnamed.ContactMailFilterProvider;
import unnamed.ContactMailHolder;
import unnamed.ContactMailItemClickListener;
import unnamed.ContactMailQueryHandler;
import unnamed.ContactMailSearchClickListener;
import unnamed.ContactUris;
import unnamed.ContactUtils;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.MailResultHandler;
import unnamed.MailUtil;
import unnamed.StringArrayHolder;

public class PeContactMailActivity extends BaseActivity implements
        ActionListener {

    private static final Logger logger = Logger.create(PeContactMailActivity.class.getSimpleName());
    private static final String tag = "" == null ? PeContactMailActivity.class.getSimpleName() : "";

    private ListView listView;
    private TextView emptyView;
    private ContactMailAdapter adapter;
    private ContactMailQueryHandler queryHandler;
    /**
     * selectedPosition starts at 1 and is replaced by onSelect with an index into positions, which
     * is -1 when the id is absent. selectedContactId uses -1 for no selection, and filterMode is
     * set to 1 in onCreate and later overwritten by onChange.
     */
    private int selectedPosition = 1, filterMode, selectedContactId = -1;
    /**
     * pendingId starts at -1 and is read and written only through getPendingId and setPendingId.
     * accountId comes from the parent in onCreate and is passed on in the detail Intent.
     */
    private long pendingId = -1, groupId, accountId;
    /**
     * Raw lists. positions gets an entry for each row groupCursor builds. onRefresh hands
     * nameList, addressList, idList and contactIds to the parent. contactIds is cast to ArrayList
     * for the detail Intent, and that cast holds because onCreate creates it as one.
     */
    private List nameList, addressList, idList, contactIds, positions;
    private boolean queryPending = false;
    private String filterText;
    private Cursor cursor;
    /**
     * Monitor object exposed through getLock. onDestroy closes the cursor and sets closed while
     * holding it, so code that locks the same object sees either an open cursor or closed already
     * true.
     */
    private byte[] lock = new byte[0];
    private boolean closed;
    private Handler handler = new MailResultHandler(this);
    private ContentObserver observer = new ContactMailHolder(this, new Handler());
    private AutoCompleteTextView searchView;
    private ContactCursorAdapter2 searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pe_contact_mail);
        PeContactManageActivity.setSystemActivity(this);
        // The cast requires this activity to be hosted by a PeContactManageActivity, and every
        // later getParent call relies on the same thing.
        accountId = ((PeContactManageActivity) getParent()).createSimChangedDialog();
        nameList = new ArrayList();
        addressList = new ArrayList();
        idList = new ArrayList();
        contactIds = new ArrayList();
        positions = new ArrayList();
        groupId = AccountUtil.getGroupId(this);
        filterMode = 1;
        emptyView = (TextView) findViewById(R.id.pe_contact_empty_tv);
        listView = (ListView) findViewById(R.id.pe_contact_mail_listview);
        // Over-scroll is switched off by reflection, and only on API level 9 and later. If the
        // field or method is missing or the call throws, the stack trace is printed and the list
        // keeps its default over-scroll behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Field field = View.class.getDeclaredField("OVER_SCROLL_NEVER");
                int value = field.getInt(null);
                Method method = AbsListView.class.getDeclaredMethod("setOverScrollMode",
                        new Class[] {int.class});
                method.invoke(listView, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter starts with no cursor. Both it and queryHandler must exist before onChange
        // runs, because onChange calls adapter.changeCursor and queryContacts uses queryHandler.
        adapter = new ContactMailAdapter(this, this, null);
        listView.setAdapter(adapter);
        queryHandler = new ContactMailQueryHandler(this, getContentResolver());
        // The parent supplies the starting filter text and mode. this.filterText is still null at
        // this point, so the equality test in onChange fails and the first query always starts.
        onChange(((PeContactManageActivity) getParent()).showSimChangedDialog(), ((PeContactManageActivity) getParent()).startAccountCheck());
        listView.setOnItemClickListener(new ContactMailItemClickListener(this));

        // The search box belongs to the parent. Its suggestions are filtered by
        // ContactMailFilterProvider, and clicks go to ContactMailSearchClickListener.
        searchView = ((PeContactManageActivity) getParent()).checkAccount();
        searchAdapter = new ContactCursorAdapter2(this,
                this, R.layout.pe_contact_list_search_item, null);
        searchAdapter.setFilterQueryProvider(new ContactMailFilterProvider(this));
        searchView.setOnItemClickListener(new ContactMailSearchClickListener(this));
        searchView.setAdapter(searchAdapter);
    }

    /**
     * Because super is not called, BaseActivity's onSaveInstanceState does not run either.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is deliberately not saved
    }

    @Override
    protected void onDestroy() {
        synchronized (lock) {
            // The cursor is closed and then passed to MailUtil.removeCursor. closed stays true for
            // the rest of the activity's life.
            if (cursor != null) {
                cursor.close();
                MailUtil.removeCursor(cursor);
            }
            closed = true;
        }

        super.onDestroy();
    }

    /**
     * Synchronized on the activity, like onChange. The earlier token-0 operation is cancelled
     * before a new one starts with the same token. The selection binds type 102 and the current
     * groupId, rows are sorted by sortkey1 and then sortkey with localized collation, and
     * cursorChanged is passed through unchanged.
     */
    private synchronized void queryContacts(boolean cursorChanged) {
        queryHandler.cancelOperation(0);
        String[] projection = {"_id", "displayname", "detailcount", "avatar"};
        String selection = "type =?  AND groupId = ?";
        String[] args = new String[] {String.valueOf(102), String.valueOf(groupId)};
        String sortOrder = "sortkey1 , sortkey COLLATE LOCALIZED ASC ";
        queryHandler.startQuery(0,
                cursorChanged, ContactUris.getContactsUri(), projection, selection, args, sortOrder);
    }

    private void setEmptyState(boolean empty) {
        if (empty) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolling happens only when the target is at or above the first visible row, which puts it
     * at the top, or at or below the last visible row, which puts it 580 pixels below the top. A
     * target strictly between the two is already on screen and nothing moves.
     */
    private void scrollToPosition(int position) {
        if (listView.getFirstVisiblePosition() >= position) {
            listView.setSelectionFromTop(position, 0);
        } else if (listView.getLastVisiblePosition() <= position) {
            listView.setSelectionFromTop(position, 580);
        }
    }

    /**
     * Copies the distinct rows of the cursor into a new cursor, inserting a section row
     * with a negative id before each new index letter.
     */
    public Cursor groupCursor(Cursor cursor, List idList, String first, String second, String[] columns, String... keyColumns) {
        // positions is cleared on every call, but the idList argument is only appended to, so
        // repeated calls with the same list pile up ids.
        positions.clear();
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        Object[] extras = new Object[columns.length];
        // Header ids count down: the first header row gets -1, the second -2 and so on, so header
        // rows have a negative first column.
        int id = -1;
        String firstAux = "";
        // Holds the keyColumns values of rows already copied. A later row with an equal key is
        // dropped, together with any header it would have produced.
        Set set = new HashSet();
        StringArrayHolder rowKey = null;
        try {
            // The first row has no earlier letter to compare with, so it gets a header whenever
            // its index letter is non-empty. If the letter is empty, the row is added without a
            // header.
            if (cursor != null && cursor.moveToFirst()) {
                rowKey = new StringArrayHolder(keyColumns.length);
                for (int i = 0; i < rowKey.size(); i++) {
                    rowKey.set(i, cursor.getString(cursor.getColumnIndex(keyColumns[i])));
                }
                if (!set.contains(rowKey)) {
                    set.add(rowKey);
                    for (int i = 0; i < columns.length; i++) {
                        // Every column is copied as a string, the id column included. idList and
                        // positions receive the first column read as an int.
                        extras[i] = cursor.getString(cursor.getColumnIndex(columns[i]));
                    }
                    firstAux = ContactUtils.getIndexLetter(cursor.getString(cursor.getColumnIndex(second)));
                    if (!firstAux.equals("")) {
                        Object[] array = new Object[columns.length];
                        for (int i = 0; i < columns.length; i++) {
                            if (columns[i].equals(first)) {
                                // Stores the current header id and then decrements it for the next
                                // header.
                                array[i] = id--;
                                positions.add(id);
                            } else {
                                array[i] = firstAux;
                            }
                        }
                        matrixCursor.addRow(array);
                    }
                    Integer value = cursor.getInt(cursor.getColumnIndex(first));
                    idList.add(value);
                    positions.add(value);
                    matrixCursor.addRow(extras);
                }
            }
            // A later row gets a header only when its index letter differs from that of the
            // previous kept row. For example, letters A, A, B, B, C give header A, row, row,
            // header B, row, row, header C, row.
            while (cursor.moveToNext()) {
                rowKey = new StringArrayHolder(keyColumns.length);
                for (int i = 0; i < rowKey.size(); i++) {
                    rowKey.set(i, cursor.getString(cursor.getColumnIndex(keyColumns[i])));
                }
                if (!set.contains(rowKey)) {
                    set.add(rowKey);
                    for (int i = 0; i < columns.length; i++) {
                        extras[i] = cursor.getString(cursor.getColumnIndex(columns[i]));
                    }
                    String secondAux = ContactUtils.getIndexLetter(cursor.getString(cursor.getColumnIndex(second)));
                    if (!secondAux.equals(firstAux)) {
                        Object[] array = new Object[columns.length];
                        for (int i = 0; i < columns.length; i++) {
                            if (columns[i].equals(first)) {
                                array[i] = id--;
                                positions.add(id);
                            } else {
                                array[i] = secondAux;
                            }
                        }
                        matrixCursor.addRow(array);
                    }
                    Integer value = cursor.getInt(cursor.getColumnIndex(first));
                    idList.add(value);
                    positions.add(value);
                    matrixCursor.addRow(extras);
                    // firstAux follows the letter of the last kept row, and dropped duplicates do
                    // not change it.
                    firstAux = secondAux;
                }
            }
        } catch (Exception e) {
            // Any exception ends the copy and returns the rows built so far. That includes the one
            // raised when cursor is null and the loop calls moveToNext. The finally block still
            // closes the input cursor.
            return matrixCursor;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return matrixCursor;
    }

    @Override
    public void onCancel() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelect(int selectedContactId) {
        // Stores the id, records it with ContactUtils.putCount under type 102, and redraws the
        // rows. The id is then looked up in positions, which also holds header entries, so the
        // index counts header rows too. The raw indexOf boxes the int and returns -1 when no entry
        // is equal.
        this.selectedContactId = selectedContactId;
        ContactUtils.putCount(102, this.selectedContactId);
        adapter.notifyDataSetChanged();
        selectedPosition = positions.indexOf(selectedContactId);
        scrollToPosition(selectedPosition);
    }

    @Override
    public synchronized void onChange(String filterText, int filterMode) {
        if (!filterText.equals(this.filterText)) {
            this.filterText = filterText;
            this.filterMode = filterMode;
            adapter.changeCursor(null);
            queryContacts(true);
        }
    }

    @Override
    public void onRefresh() {
        ((PeContactManageActivity) getParent()).updateLists(contactIds, addressList, nameList, idList, 102);
        ((PeContactManageActivity) getParent()).onModeChanged(102);
    }

    @Override
    public void onRemove(int selectedContactId) {
        // Selecting first updates selectedPosition and scrolls the list before the detail screen
        // is requested.
        onSelect(selectedContactId);
        gotoContactDetailPager(selectedContactId);
    }

    private void gotoContactDetailPager(long selectedContactId) {
        // Goes on only when the parent's startSystemReset returns 102, the same value used as the
        // type throughout this class. Otherwise it returns and the selection stays as it was. The
        // Intent carries the id as a long, the contactIds list, the type and accountId.
        int mark = ((PeContactManageActivity) getParent()).startSystemReset();
        if (mark == 102) {
            this.selectedContactId = (int) selectedContactId;
        } else {
            return;
        }
        logger.error(tag, "gotoContactDetailPager contactId =" + selectedContactId);
        Intent intent = new Intent(this, PeContactDetailActivity.class);
        intent.putExtra("contact_detail_id", selectedContactId);
        intent.putIntegerArrayListExtra("conact_detail_list", (ArrayList) contactIds);
        intent.putExtra("contact_type", 102);
        intent.putExtra("accountId", accountId);
        MailNavigator.showContactDetail(intent);
        ContactUtils.putCount(102, (int) selectedContactId);
    }

    /**
     * Static accessors for the handler, thread and listener classes that take this activity.
     */
    public static List getIdList(PeContactMailActivity a) {
        return a.idList;
    }

    public static List getAddressList(PeContactMailActivity a) {
        return a.addressList;
    }

    public static List getContactIds(PeContactMailActivity a) {
        return a.contactIds;
    }

    public static int getSelectedContactId(PeContactMailActivity a) {
        return a.selectedContactId;
    }

    /**
     * Each setter returns the value it was given, not the previous one.
     */
    public static int setSelectedContactId(PeContactMailActivity a, int selectedContactId) {
        a.selectedContactId = selectedContactId;
        return selectedContactId;
    }

    public static int getSelectedPosition(PeContactMailActivity a) {
        return a.selectedPosition;
    }

    public static int setSelectedPosition(PeContactMailActivity a, int selectedPosition) {
        a.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static ListView getListView(PeContactMailActivity a) {
        return a.listView;
    }

    public static Cursor getCursor(PeContactMailActivity a) {
        return a.cursor;
    }

    public static Cursor setCursor(PeContactMailActivity a, Cursor cursor) {
        a.cursor = cursor;
        return cursor;
    }

    public static byte[] getLock(PeContactMailActivity a) {
        return a.lock;
    }

    public static boolean isClosed(PeContactMailActivity a) {
        return a.closed;
    }

    public static Handler getHandler(PeContactMailActivity a) {
        return a.handler;
    }

    public static ContentObserver getObserver(PeContactMailActivity a) {
        return a.observer;
    }

    /**
     * Calls the synchronized instance method, so it locks the given activity, not the class.
     */
    public static void queryContacts(PeContactMailActivity a, boolean queryChanged) {
        a.queryContacts(queryChanged);
    }

    public static long getPendingId(PeContactMailActivity a) {
        return a.pendingId;
    }

    public static long setPendingId(PeContactMailActivity a, long pendingId) {
        a.pendingId = pendingId;
        return pendingId;
    }

    public static boolean isQueryPending(PeContactMailActivity a) {
        return a.queryPending;
    }

    public static boolean setQueryPending(PeContactMailActivity a, boolean queryPending) {
        a.queryPending = queryPending;
        return queryPending;
    }

    public static void setEmptyState(PeContactMailActivity a, boolean empty) {
        a.setEmptyState(empty);
    }

    public static void gotoContactDetail(PeContactMailActivity a, long selectedContactId) {
        a.gotoContactDetailPager(selectedContactId);
    }

    public static AutoCompleteTextView getSearchView(PeContactMailActivity a) {
        return a.searchView;
    }

    public static long getGroupId(PeContactMailActivity a) {
        return a.groupId;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static String getTag() {
        return tag;
    }

    public static ContactMailAdapter getAdapter(PeContactMailActivity a) {
        return a.adapter;
    }

    public static ContactMailQueryHandler getQueryHandler(PeContactMailActivity a) {
        return a.queryHandler;
    }

    public static List getNameList(PeContactMailActivity a) {
        return a.nameList;
    }

    public static List getPositions(PeContactMailActivity a) {
        // Includes the negative header entries as well as contact ids, in row order.
        return a.positions;
    }

    public static boolean isInvalidPosition(PeContactMailActivity a, int position) {
        // Letter header rows carry negative ids.
        return position < 0;
    }
}
