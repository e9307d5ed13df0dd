/*
 * Shows the contacts of type 101 in the current group, newest first by date, read from a join
 * query, with a search box taken from the parent PeContactManageActivity. onCreate sets up the
 * search adapter, the views and the list adapter, then calls onChange, which starts a query
 * through RecentContactQueryHandler. Selection, refresh and removal arrive through the
 * ActionListener callbacks, and gotoContactDetailPager opens PeContactDetailActivity. The cursor,
 * lock, closed flag, handlers and observer are shared with helper classes through the static
 * accessors, and onDestroy closes the cursor while holding the lock. List positions here are
 * indexes into contactIds.
 */
package com.synolor.pehd.contact;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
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
import java.util.List;

import unnamed.AccountUtil;
import unnamed.ActionListener;
import unnamed.ContactsUris;
import unnamed.ContactUtils;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.MailUtil;
import unnamed.RecentContactAdapter;
import unnamed.RecentContactAdapter2;
import unnamed.RecentContactAdapterHandler;
import unnamed.RecentContactDetailClickListener;
import unnamed.RecentContactFilterProvider;
import unnamed.RecentContactHandler;
import unnamed.RecentContactItemClickListener;
import unnamed.RecentContactObserver;
import unnamed.RecentContactQueryHandler;

public class PeContactRecentActivity extends BaseActivity implements ActionListener {

    private static final Logger logger = Logger.create(PeContactRecentActivity.class.getSimpleName());
    private static final String tag = "" == null ? PeContactRecentActivity.class.getSimpleName() : "";

    /**
     * selectedPosition starts at 0 and is set from contactIds.indexOf in onSelect, which gives -1
     * for an unknown id. selectedContactId uses -1 for no selection.
     */
    private int selectedPosition, filterMode, selectedContactId = -1;
    private long pendingId = -1, groupId;
    /**
     * Created in onCreate. contactIds is cast to ArrayList for the detail Intent, and that cast
     * holds because onCreate creates it as one.
     */
    private List idList, addressList, contactIds;
    private boolean queryPending = false;
    private String filterText;
    private Cursor cursor;
    /**
     * Monitor object exposed through getLock. onDestroy closes the cursor and sets closed while
     * holding it.
     */
    private byte[] lock = new byte[0];
    private boolean closed;
    private ListView listView;
    private TextView emptyView;
    private RecentContactAdapter adapter;
    private RecentContactQueryHandler queryHandler;
    private Handler handler = new RecentContactHandler(this);
    private ContentObserver observer = new RecentContactObserver(this, new Handler());
    private AutoCompleteTextView searchView;
    private RecentContactAdapter2 searchAdapter;

    /**
     * The only public instance field. Like handler and observer, it is created at field
     * initialisation, before onCreate runs.
     */
    public Handler resultHandler = new RecentContactAdapterHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pe_contact_recent);
        PeContactManageActivity.setRecentActivity(this);

        // The search box belongs to the parent, and the cast requires a PeContactManageActivity
        // host. It is set up before the lists and views exist.
        searchView = ((PeContactManageActivity) getParent()).checkAccount();
        searchAdapter = new RecentContactAdapter2(this,
                this, R.layout.pe_contact_list_search_item, null);
        searchAdapter.setFilterQueryProvider(new RecentContactFilterProvider(this));
        searchView.setOnItemClickListener(new RecentContactItemClickListener(this));
        searchView.setAdapter(searchAdapter);

        idList = new ArrayList();
        addressList = new ArrayList();
        contactIds = new ArrayList();
        groupId = AccountUtil.getGroupId(this);
        filterMode = 1;
        emptyView = (TextView) findViewById(R.id.pe_contact_empty_tv);
        listView = (ListView) findViewById(R.id.pe_contact_recent_listview);
        // Over-scroll is switched off by reflection, and only on API level 9 and later. Any
        // failure is printed and the list keeps its default behaviour.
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
        // adapter and queryHandler must exist before onChange runs, because onChange calls
        // adapter.changeCursor and queryContacts.
        adapter = new RecentContactAdapter(this, this, null);
        listView.setAdapter(adapter);
        queryHandler = new RecentContactQueryHandler(this, getContentResolver());
        // this.filterText is still null here, so the first call always starts a query.
        onChange(((PeContactManageActivity) getParent()).showSimChangedDialog(), ((PeContactManageActivity) getParent()).startAccountCheck());
        listView.setOnItemClickListener(new RecentContactDetailClickListener(this));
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
            if (cursor != null) {
                cursor.close();
                MailUtil.removeCursor(cursor);
            }
            closed = true;
        }

        super.onDestroy();
    }

    /**
     * Cancels the earlier token-0 operation before starting a new one with the same token. The
     * join query qualifies _id with the pe_contacts table so the column name is unambiguous. It
     * binds type 101 and the current groupId and orders rows newest date first.
     */
    private synchronized void queryContacts(boolean queryChanged) {
        queryHandler.cancelOperation(0);
        Uri uri = ContactsUris.getContactsJoinUri();
        String[] projection = {"pe_contacts._id", "displayname", "avatar", "detail", "pecontact_id"};
        String selection = "type =? AND groupId = ?";
        String[] args = new String[] {String.valueOf(101), String.valueOf(groupId)};
        String orderBy = "date DESC";
        queryHandler.startQuery(0,
                queryChanged, uri, projection, selection, args, orderBy);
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
     * Moves the list only when the target is at or above the first visible row, which puts it at
     * the top, or at or below the last visible row, which puts it 580 pixels below the top.
     */
    private void scrollToPosition(int position) {
        if (listView.getFirstVisiblePosition() >= position) {
            listView.setSelectionFromTop(position, 0);
        } else if (listView.getLastVisiblePosition() <= position) {
            listView.setSelectionFromTop(position, 580);
        }
    }

    @Override
    public void onCancel() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelect(int selectedContactId) {
        // Records the id under type 101 and finds its index in contactIds. When the contact is
        // first in the list, at index 0, the detail screen is requested at once, before the rows
        // are redrawn and scrolled.
        this.selectedContactId = selectedContactId;
        ContactUtils.putCount(101, this.selectedContactId);
        selectedPosition = contactIds.indexOf(selectedContactId);
        if (selectedPosition == 0) {
            gotoContactDetailPager(selectedContactId);
        }
        adapter.notifyDataSetChanged();
        scrollToPosition(selectedPosition);
    }

    @Override
    public synchronized void onChange(String filterText, int filterMode) {
        // filterText must be non-null. A filterMode of -1 forces a new query even when the text is
        // unchanged, and -1 is then stored as the mode.
        if (!filterText.equals(this.filterText) || filterMode == -1) {
            this.filterText = filterText;
            this.filterMode = filterMode;
            adapter.changeCursor(null);
            queryContacts(true);
        }
    }

    @Override
    public void onRefresh() {
        ((PeContactManageActivity) getParent()).updateLists(contactIds, addressList, idList, null, 101);
        ((PeContactManageActivity) getParent()).onModeChanged(101);
    }

    @Override
    public void onRemove(int selectedContactId) {
        // Unlike onSelect, this goes straight to the detail screen without updating
        // selectedPosition or scrolling.
        gotoContactDetailPager(selectedContactId);
    }

    private void gotoContactDetailPager(long selectedContactId) {
        // Goes on only when the parent's startSystemReset returns 101, otherwise it returns and
        // the selection stays as it was. No accountId is put in this Intent.
        int mark = ((PeContactManageActivity) getParent()).startSystemReset();
        if (mark == 101) {
            this.selectedContactId = (int) selectedContactId;
        } else {
            return;
        }
        logger.error(tag, "gotoContactDetailPager contactId =" + selectedContactId);
        Intent intent = new Intent(this, PeContactDetailActivity.class);
        intent.putExtra("contact_detail_id", selectedContactId);
        intent.putIntegerArrayListExtra("conact_detail_list", (ArrayList) contactIds);
        intent.putExtra("contact_type", 101);
        MailNavigator.showContactDetail(intent);
        ContactUtils.putCount(101, (int) selectedContactId);
    }

    /**
     * Static accessors for the handler, thread and listener classes that take this activity.
     */
    public static List getIdList(PeContactRecentActivity a) {
        return a.idList;
    }

    public static List getAddressList(PeContactRecentActivity a) {
        return a.addressList;
    }

    public static List getContactIds(PeContactRecentActivity a) {
        return a.contactIds;
    }

    public static int getSelectedContactId(PeContactRecentActivity a) {
        return a.selectedContactId;
    }

    public static int setSelectedContactId(PeContactRecentActivity a, int selectedContactId) {
        a.selectedContactId = selectedContactId;
        return selectedContactId;
    }

    public static int getSelectedPosition(PeContactRecentActivity a) {
        return a.selectedPosition;
    }

    public static int setSelectedPosition(PeContactRecentActivity a, int selectedPosition) {
        a.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static ListView getListView(PeContactRecentActivity a) {
        return a.listView;
    }

    public static Cursor getCursor(PeContactRecentActivity a) {
        return a.cursor;
    }

    public static Cursor setCursor(PeContactRecentActivity a, Cursor cursor) {
        a.cursor = cursor;
        return cursor;
    }

    public static byte[] getLock(PeContactRecentActivity a) {
        return a.lock;
    }

    public static boolean isClosed(PeContactRecentActivity a) {
        return a.closed;
    }

    public static Handler getHandler(PeContactRecentActivity a) {
        return a.handler;
    }

    public static ContentObserver getObserver(PeContactRecentActivity a) {
        return a.observer;
    }

    /**
     * Calls the synchronized instance method, so it locks the given activity.
     */
    public static void queryContacts(PeContactRecentActivity a, boolean queryChanged) {
        a.queryContacts(queryChanged);
    }

    public static long getPendingId(PeContactRecentActivity a) {
        return a.pendingId;
    }

    public static long setPendingId(PeContactRecentActivity a, long pendingId) {
        a.pendingId = pendingId;
        return pendingId;
    }

    public static boolean isQueryPending(PeContactRecentActivity a) {
        return a.queryPending;
    }

    public static boolean setQueryPending(PeContactRecentActivity a, boolean queryPending) {
        a.queryPending = queryPending;
        return queryPending;
    }

    public static void setEmptyState(PeContactRecentActivity a, boolean empty) {
        a.setEmptyState(empty);
    }

    public static void gotoContactDetail(PeContactRecentActivity a, long selectedContactId) {
        a.gotoContactDetailPager(selectedContactId);
    }

    public static AutoCompleteTextView getSearchView(PeContactRecentActivity a) {
        return a.searchView;
    }

    public static long getGroupId(PeContactRecentActivity a) {
        return a.groupId;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static String getTag() {
        return tag;
    }

    public static RecentContactAdapter getAdapter(PeContactRecentActivity a) {
        return a.adapter;
    }

    public static RecentContactQueryHandler getQueryHandler(PeContactRecentActivity a) {
        return a.queryHandler;
    }
}
