/*
 * Hosts the recent, mail and phone contact lists as child activities in an activity group and
 * switches between them with three tab buttons. onCreate first reads the launch intent to choose a
 * mode and starting tab. It then binds views and listeners, picks the child from the static
 * activity slots set through the setters, and passes that child the search text and mode. The
 * selection lists given to updateLists drive the select-count title and the two bottom menu bars
 * through updateViewState. Delete, save and send run in helper tasks behind dialogs built in
 * onCreateDialog. Static accessors that take the instance let helper classes reach the private
 * state.
 */
package com.synolor.pehd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivityGroup;
import com.synolor.pehd.contact.PeContactBackupActivity;
import com.synolor.pehd.contact.PeContactEditActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ContactBackupModel;
import unnamed.ContactDeleteTask;
import unnamed.ContactLoadThread;
import unnamed.ContactManageHandler;
import unnamed.ContactManageHolder;
import unnamed.ContactRefreshReceiver;
import unnamed.ClearSearchFocusListener;
import unnamed.ClearSearchRunnable;
import unnamed.DataReportUtil;
import unnamed.ContactSendClickListener;
import unnamed.DeleteContactsTask;
import unnamed.ManageActionListener;
import unnamed.MailNavigator;
import unnamed.MenuItemListener;
import unnamed.Logger;
import unnamed.AccountUtil;
import unnamed.MorePopupMenu;
import unnamed.NoopClickListener;
import unnamed.NoopTouchListener;
import unnamed.SystemPrefs;

/**
 * Hosts the recent, mail and phone contact lists as child activities and owns the shared selection
 * state. VIEW_MODE and COMPOSE_MODE show the selection bars; SHARE_MODE leaves the bars untouched.
 */
public class PeContactManageActivity extends BaseActivityGroup implements
		View.OnClickListener {
	private static final Logger log = Logger
			.create("PeContactManageActivity");

	/**
	 * Action string that createVerifyProgressDialog registers the receiver for; onDestroy
	 * unregisters that receiver.
	 */
	public static String clearContactCheckAction = "clear_contactcheck_from_composer";
	private final boolean enabled = false;
	private final String tag = "";
	/**
	 * Child list picked by selectManager or a tab click. It is static, so it is shared by every
	 * instance. clearSelection, toggleSelectAll, refreshContacts and onCreate call it directly, so
	 * the slot for the current tab must be filled before them.
	 */
	private static ActionListener currentListener;
	/**
	 * selectManager and the tab clicks cast these slots to ActionListener, so whatever is stored
	 * here must implement it or the cast throws ClassCastException.
	 */
	private static Activity recentActivity;
	private static Activity systemActivity;
	private static Activity phoneActivity;
	public static void setRecentActivity(Activity recentActivity) {
		PeContactManageActivity.recentActivity = recentActivity;
	}
	public static void setSystemActivity(Activity systemActivity) {
		PeContactManageActivity.systemActivity = systemActivity;
	}
	public static void setPhoneActivity(Activity phoneActivity) {
		PeContactManageActivity.phoneActivity = phoneActivity;
	}
	/**
	 * Returns whichever listener was chosen last; it is null until the first selectManager call or
	 * tab click.
	 */
	public static ActionListener getContactView() {
		return currentListener;
	}

	private final int recentTab = 1, systemTab = 2, phoneTab = 3, composeTab = 4;
	// values of currentTab
	private static final int TAB_RECENT = 101, TAB_MAIL = 102, TAB_PHONE = 103;
	/**
	 * Request codes routed in onActivityResult: 10 for the in-app editor, 20 for the system
	 * contacts insert screen.
	 */
	private static final int REQUEST_CONTACT_EDIT = 10, REQUEST_PHONE_EDIT = 20;
	/**
	 * CREATE_CONTACT or EDIT_CONTACT is also sent as the "pe_contact_constant_edit_type" extra to
	 * PeContactEditActivity.
	 */
	private static final int CREATE_CONTACT = 1, EDIT_CONTACT = 2;
	/**
	 * Dialog ids built in onCreateDialog; saveContacts shows DIALOG_SAVE and sendContacts shows
	 * DIALOG_SEND.
	 */
	private static final int DIALOG_BACKUP = 7, DIALOG_REGAIN = 8,
			DIALOG_DELETE = 4, DIALOG_SAVE = 5, DIALOG_SEND = 6;
	private Button recentButton;
	private Button systemButton;
	private Button phoneButton;
	private LinearLayout backLayout;
	private TextView backLabel;
	private LinearLayout typeLayout;
	private LinearLayout listContent;
	private LinearLayout detailList;
	private LinearLayout focusLayout; 
	private Context context;

	private LocalActivityManager activityManager;
	private Resources resources;
	private AutoCompleteTextView searchEdit;
	/**
	 * Static accessors that take the activity as their argument expose its private fields and
	 * methods to helper classes; several pairs return the same field or run the same method.
	 */
	public static long getLocalIdOf(PeContactManageActivity ctx) {
		return ctx.localId;
	}
	public static AutoCompleteTextView getSearchEdit(PeContactManageActivity ctx) {
		return ctx.searchEdit;
	}
	public static String getSearchInput(PeContactManageActivity ctx) {
		return ctx.searchInput;
	}
	public static long getAccountIdOf(PeContactManageActivity ctx) {
		return ctx.accountId;
	}
	public static void openBackupFor(PeContactManageActivity ctx) {
		ctx.openBackup();
	}
	public static void clearSelectionFor(PeContactManageActivity ctx) {
		ctx.clearSelection();
	}
	public static void resetSelectionFor(PeContactManageActivity ctx) {
		ctx.clearSelection();
	}
	public static void startBackupFor(PeContactManageActivity ctx) {
		ctx.openBackup();
	}
	public static long getTargetId(PeContactManageActivity ctx) {
		return ctx.localId;
	}
	/**
	 * Returns the current tab code (101, 102 or 103), the same value as getCurrentTabOf.
	 */
	public static int getContactType(PeContactManageActivity ctx) {
		return ctx.currentTab;
	}
	public static int getModeOf(PeContactManageActivity ctx) {
		return ctx.mode;
	}
	/**
	 * Stores the text in the instance and returns the same value it stored.
	 */
	public static String setSearchInput(PeContactManageActivity ctx, String searchInput) {
		ctx.searchInput = searchInput;
		return searchInput;
	}
	private Button searchClearButton;
	private LinearLayout floatingRoof;
	private View searchLayout;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds TAB_RECENT, TAB_MAIL or TAB_PHONE; readIntent sets it first and the tab buttons change
	 * it afterward.
	 */
	private int currentTab;
	private String searchInput;
	private MorePopupMenu popupMenu;
	/**
	 * Taken from the "account_id" intent extra; -1 when the extra is missing.
	 */
	private long accountId;
	private long localId;
	private ContactBackupModel contactManager;
	/**
	 * Created empty in readIntent; openEditor fills it with a copy of allContacts' entries before
	 * it opens the system insert screen.
	 */
	private List pendingList;
	/**
	 * Cached in bindViews and onConfigurationChanged. It decides whether the hidden type tabs are
	 * INVISIBLE (landscape, space kept) or GONE (portrait).
	 */
	private int orientation;
	/**
	 * Set in onPause so that onResume can reopen the search dropdown if it was open.
	 */
	private boolean popupWasShowing = false;
	private int mode;
	/**
	 * These four fields point at the lists last accepted by updateLists; they are not copies, so
	 * clearSelection empties the caller's lists. selectedIds is null until the first accepted
	 * call, and updateViewState checks for that.
	 */
	private List allContacts;
	private List selectedIds;
	private List selectedItems;
	private List otherList;

	/**
	 * Built in the constructor; onActivityResult posts messages with what 3 or 4 to it after a 500
	 * ms delay.
	 */
	public Handler handler;
	/**
	 * Built in the constructor so that it exists when onCreate registers it through
	 * createVerifyProgressDialog; onDestroy unregisters it.
	 */
	private BroadcastReceiver receiver;

	/**
	 * menu1Bar (create and menu) shows when nothing is selected; menu2Bar (select all/cancel,
	 * compose, save, delete) shows when at least one contact is selected.
	 */
	private RelativeLayout menu1Bar;
	private RelativeLayout menu2Bar;

	private TextView selectAllView;
	private TextView deleteView;
	private TextView selectCancelView;
	private TextView newComposerView;
	private TextView contactDeleteView;
	private TextView createView;
	private TextView menuView;

	public PeContactManageActivity() {
		handler = new ContactManageHandler(this);
		receiver = new ContactRefreshReceiver(this);
	}

	/**
	 * Builds a new popup on every call and centers it on the clicked view.
	 */
	private void showPopupMenu(View parent) {
		createPopupMenu();
		popupMenu.showAtCenter(parent);
	}

	public static void showToastFor(PeContactManageActivity ctx, String text) {
		ctx.checkCellphone(text);
	}

	/**
	 * Shows the given text as a short toast using the context set in onCreate, so it only works
	 * after onCreate has run.
	 */
	private void checkCellphone(String title) {
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
	}

	public static Button getSearchClearButton(PeContactManageActivity ctx) {
		return ctx.searchClearButton;
	}
	public static int getCurrentTabOf(PeContactManageActivity ctx) {
		return ctx.currentTab;
	}
	/**
	 * Maps a tab code to its child slot; any other code leaves currentListener unchanged.
	 */
	private void selectManager(int tab) {
		if (tab == TAB_RECENT) {
			currentListener = (ActionListener) recentActivity;
		} else if (tab == TAB_MAIL) {
			currentListener = (ActionListener) systemActivity;
		} else if(tab == TAB_PHONE){
			currentListener = (ActionListener) phoneActivity;
		}
	}
	public static ContactBackupModel getContactManager(PeContactManageActivity ctx) {
		return ctx.contactManager;
	}
	/**
	 * On the phone tab it hands off to the system contacts app; every other tab opens
	 * PeContactEditActivity for a result. Example: create on the phone tab with 5 contacts loaded
	 * copies those 5 into pendingList, then opens ACTION_INSERT with request 20, so
	 * onActivityResult later posts what 3.
	 */
	private void openEditor(int type) {
		Intent intent = new Intent();
		if(currentTab == TAB_PHONE){
			if(type  == CREATE_CONTACT){
				pendingList.clear();
				for(int i = 0; i<allContacts.size(); i++){
					pendingList.add(allContacts.get(i));
				}
			    intent.setAction(Intent.ACTION_INSERT);
		        intent.setData(ContactsContract.Contacts.CONTENT_URI);
		        startActivityForResult(intent, REQUEST_PHONE_EDIT);
			}else if(type ==  EDIT_CONTACT){
				// Only the first selected id is edited. On the phone tab, an empty selection
				// starts nothing.
				if(selectedIds.size()>0){
					intent.setAction(Intent.ACTION_EDIT);
			        intent.setData(ContentUris.withAppendedId(
			                ContactsContract.Contacts.CONTENT_URI, (Integer)selectedIds.get(0)));
			        // Started without a result, so onActivityResult gets nothing back from a
			        // phone-tab edit.
			        startActivity(intent);
				}
			}
		}else{
			if (type == CREATE_CONTACT) {
				intent.putExtra("pe_contact_constant_edit_type", CREATE_CONTACT);
			} else if (type == EDIT_CONTACT) {
				// On the other tabs an empty selection still opens the editor, but with no type or
				// id extras.
				if (selectedIds.size() > 0) {
					intent.putExtra("pe_contact_constant_edit_type",
							EDIT_CONTACT);
					intent.putExtra(
							"pe_contact_constant_edit_id",
							(Integer) selectedIds.get(0));
				}
			}
			intent.setClass(context, PeContactEditActivity.class);
			startActivityForResult(intent, REQUEST_CONTACT_EDIT);
		}
	}

	public static List getAllContacts(PeContactManageActivity ctx) {
		return ctx.allContacts;
	}
	public static List getSelectedItems(PeContactManageActivity ctx) {
		return ctx.selectedItems;
	}
	/**
	 * If every contact is selected, both lists are cleared; otherwise contactManager.fetchMatches
	 * fills them using the tab, search text and localId. Example: 10 loaded with 10 selected
	 * clears the selection; 3 of 10 selected goes to fetchMatches. Two empty lists compare equal,
	 * so the clear branch runs. Afterward the child is told onCancel and the bars are redrawn.
	 */
	private void toggleSelectAll(int tab) {
		if (allContacts.size() == selectedIds.size()) {
			selectedIds.clear();
			selectedItems.clear();
		} else {
			contactManager.fetchMatches(allContacts, selectedIds,
					selectedItems, otherList, tab, searchInput, localId);
		}
		currentListener.onCancel();
		updateViewState();
	}
	public static Context getContextOf(PeContactManageActivity ctx) {
		return ctx.context;
	}
	public static Resources getResourcesOf(PeContactManageActivity ctx) {
		return ctx.resources;
	}

	public static List getPendingList(PeContactManageActivity ctx) {
		return ctx.pendingList;
	}
	/**
	 * Must run after setContentView because every lookup reads the inflated layout. It also caches
	 * the orientation used by updateViewState.
	 */
	private void bindViews() {
		this.orientation = getResources().getConfiguration().orientation;
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		recentButton = (Button) findViewById(R.id.contact_recently);
		systemButton = (Button) findViewById(R.id.contact_system);
		phoneButton = (Button) findViewById(R.id.contact_phone);

		menu2Bar = (RelativeLayout) findViewById(R.id.contact_menu2_bar);
		selectAllView = (TextView) findViewById(R.id.contact_select_all);
		selectCancelView = (TextView) findViewById(R.id.contact_select_cancel);
		newComposerView = (TextView) findViewById(R.id.contact_new_composer);
		deleteView = (TextView) findViewById(R.id.contact_save);
		contactDeleteView = (TextView) findViewById(R.id.contact_delete);

		menu1Bar = (RelativeLayout) findViewById(R.id.contact_menu1_bar);
		createView = (TextView) findViewById(R.id.contact_create);
		menuView = (TextView) findViewById(R.id.contact_menu);

		searchLayout = findViewById(R.id.search_layout);
		typeLayout = (LinearLayout) findViewById(R.id.contact_type_layout);
		backLabel = (TextView) findViewById(R.id.contact_back_label);
		searchEdit = (AutoCompleteTextView) findViewById(R.id.contact_search_edit);
		searchClearButton = (Button) findViewById(R.id.bt_contact_search_clear);
		listContent = (LinearLayout) findViewById(R.id.contact_list_content);
		detailList = (LinearLayout) findViewById(R.id.contact_detail_list);
		floatingRoof = (LinearLayout) findViewById(R.id.detail_floating_roof);
		// The floating roof is disabled and given its own touch and click listeners.
		floatingRoof.setEnabled(false);
		focusLayout = (LinearLayout) findViewById(R.id.linearLayout_focus);
		floatingRoof.setOnTouchListener(new NoopTouchListener(this));
		floatingRoof.setOnClickListener(new NoopClickListener(this));
	}
	/**
	 * Needs bindViews (views) and readIntent (mode) to have run first. It gives MailNavigator the
	 * activity manager and both containers before asking it to show the first child list.
	 */
	private void bindListeners() {
		searchEdit.setDropDownVerticalOffset(2);
		searchEdit.setOnFocusChangeListener(new ClearSearchFocusListener(this));
		searchEdit.addTextChangedListener(new ContactManageHolder(this));
		searchClearButton.setVisibility(View.INVISIBLE);
		searchClearButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		recentButton.setOnClickListener(this);
		systemButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		newComposerView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		contactDeleteView.setOnClickListener(this);
		selectCancelView.setOnClickListener(this);
		createView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		MailNavigator.setContactActivityManager(activityManager);
		MailNavigator.setContactContainer(listContent);
		MailNavigator.setContactDetailContainer(detailList);
		// Matches readIntent: share mode starts on TAB_PHONE, which the phone tab click also shows
		// through showContactSystem.
		if (mode == SHARE_MODE) {
			MailNavigator.showContactSystem(this);
		} else {
			MailNavigator.showRecentContacts(this);
		}
	}

	/**
	 * Switches between two layouts. With a selection, outside share mode, it hides the type tabs,
	 * titles with the count, shows the roof and menu2Bar, and shows the save button only on the
	 * recent tab. With no selection it restores the tabs and title, hides the roof, and shows
	 * menu1Bar, with create and menu hidden on the recent tab.
	 */
	private void updateViewState() {
		if (this.selectedIds != null && this.selectedIds.size() > 0) {
			if (mode != SHARE_MODE) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					typeLayout.setVisibility(View.INVISIBLE);
				} else {
					typeLayout.setVisibility(View.GONE);
				}
				String count = String.format(
						getResources().getString(
								R.string.contact_title_select_count),
						selectedIds.size());
				backLabel.setText(count);
				floatingRoof.setVisibility(View.VISIBLE);
				switch (currentTab) {
				case TAB_RECENT:
					menu2Bar.setVisibility(View.VISIBLE);
					deleteView.setVisibility(View.VISIBLE);
					menu1Bar.setVisibility(View.GONE);
					break;
				case TAB_MAIL:
					menu2Bar.setVisibility(View.VISIBLE);
					deleteView.setVisibility(View.GONE);
					menu1Bar.setVisibility(View.GONE);
					break;
				case TAB_PHONE:
					menu2Bar.setVisibility(View.VISIBLE);
					deleteView.setVisibility(View.GONE);
					menu1Bar.setVisibility(View.GONE);
					break;
				}
				// Example: 10 loaded with 10 selected shows cancel; 3 of 10 selected shows select
				// all.
				if (selectedIds.size() == allContacts.size()) { 
					selectAllView.setVisibility(View.GONE);
					selectCancelView.setVisibility(View.VISIBLE);
				} else { 
					selectCancelView.setVisibility(View.GONE);
					selectAllView.setVisibility(View.VISIBLE);
				}
			} else {
				if (mode == COMPOSE_MODE) {
				} else if (mode == SHARE_MODE) {
				}
			}
		} else {
			typeLayout.setVisibility(View.VISIBLE);
			backLabel.setText(getResources().getString(R.string.item_contact));
			floatingRoof.setVisibility(View.GONE);
			if (mode != SHARE_MODE) {
				switch (currentTab) {
				case TAB_RECENT:
					menu2Bar.setVisibility(View.GONE);
					menu1Bar.setVisibility(View.VISIBLE);
					createView.setVisibility(View.GONE);
					menuView.setVisibility(View.GONE);
					break;
				case TAB_MAIL:
					menu2Bar.setVisibility(View.GONE);
					menu1Bar.setVisibility(View.VISIBLE);
					createView.setVisibility(View.VISIBLE);
					menuView.setVisibility(View.VISIBLE);
					break;
				case TAB_PHONE:
					menu2Bar.setVisibility(View.GONE);
					menu1Bar.setVisibility(View.VISIBLE);
					createView.setVisibility(View.VISIBLE);
					menuView.setVisibility(View.VISIBLE);
					break;
				}
				// Hides menu2Bar again after the switch, so it is also hidden for a tab code
				// outside the three cases.
				menu2Bar.setVisibility(View.GONE);
			} else {
				if (mode == COMPOSE_MODE) {
				} else if (mode == SHARE_MODE) {
				}
			}
		}
	}

	/**
	 * Empties both selection lists in place, tells the current child onCancel, then redraws; it
	 * throws if no selection lists have been given yet.
	 */
	private void clearSelection() {
		selectedIds.clear();
		selectedItems.clear();
		currentListener.onCancel();
		updateViewState();
	}

	private void openBackup() {
		Intent i = new Intent();
		i.setClass(context, PeContactBackupActivity.class);
		context.startActivity(i);
	}

	/**
	 * The "pe_contact_action_share" action gives SHARE_MODE and the phone tab,
	 * "pe_contact_action_send" gives COMPOSE_MODE, and anything else gives VIEW_MODE; both of the
	 * last two start on the recent tab. AccountUtil.getGroupId reads context, which onCreate sets
	 * before calling this.
	 */
	private void readIntent() {
		this.pendingList = new ArrayList();
		Intent data = getIntent();
		if (data != null) {
			accountId = data.getLongExtra("account_id", -1);
		}
		contactManager = ContactBackupModel.getInstance();
		String action = data.getAction();
		if (action != null && action.equals("pe_contact_action_share")) {
			mode = SHARE_MODE;
		} else if (action != null && action.equals("pe_contact_action_send")) {
			mode = COMPOSE_MODE;
		} else {
			mode = VIEW_MODE;
		}
		if(mode == SHARE_MODE){
			currentTab = TAB_PHONE;
		}else{
			currentTab = TAB_RECENT;
		}
		localId = AccountUtil.getGroupId(context);
	}

	private Resources loadResources() {
		return getResources();
	}

	/**
	 * A single popup item, id 0, for backup and restore; backupListener handles the click.
	 */
	private void createPopupMenu() {
		popupMenu = new MorePopupMenu(this, 120, -2, 0xFF000000);
		 popupMenu.addItemByResource(0,
				 -1, R.string.system_setup_backup_restore);
		popupMenu
				.setDividerStyle(R.drawable.account_bg,
						R.drawable.mail_list_pop_divider, Gravity.CENTER);
		popupMenu.setListener(backupListener);
	}

	/**
	 * Created at field initialization with this instance, before onCreate runs.
	 */
	private MenuItemListener backupListener = new ManageActionListener(this);

	/**
	 * Back while the type tabs are hidden (selection showing) clears the selection and consumes
	 * the key. Otherwise the default handling runs. The back_layout click uses the same visibility
	 * test.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean performed = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (typeLayout.getVisibility() == View.INVISIBLE
					|| typeLayout.getVisibility() == View.GONE) {
				this.typeLayout.setVisibility(View.VISIBLE);
				clearSelection();
				performed = true;
			} else {
				performed = super.dispatchKeyEvent(event);
			}
		} else {
			performed = super.dispatchKeyEvent(event);
		}
		return performed;
	}

	/**
	 * Only the search text and mode are saved. currentTab is worked out again from the intent, and
	 * the restored mode replaces the one readIntent derived.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search_input", searchInput);
		outState.putInt("mode", mode);
	}

	/**
	 * After an OK from the in-app editor, it posts what 4 with the id from "up_or_add_contactid"
	 * (default 1). After the phone insert screen it posts what 3 whatever the result code. Both
	 * are delayed 500 ms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONTACT_EDIT) {
			if (resultCode == RESULT_OK && data != null) {
				int cid = data.getIntExtra(
						"up_or_add_contactid",
						1);
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = cid;
				handler.sendMessageDelayed(msg, 500);
			}
		} else if (requestCode == REQUEST_PHONE_EDIT){
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves selection mode if the tabs are hidden; otherwise finishes the activity.
		case R.id.back_layout:
			if (typeLayout.getVisibility() == View.INVISIBLE
					|| typeLayout.getVisibility() == View.GONE) {
				this.typeLayout.setVisibility(View.VISIBLE);
				clearSelection();
			} else {
				finish();
			}
			break;
		// Acts only when the tab actually changes. It clears the search text, sets the hint, shows
		// that child, points currentListener at its slot and refreshes it, then swaps the button
		// backgrounds so only this one has the focus drawable. The selection lists are not cleared
		// here.
		case R.id.contact_recently:
			if(currentTab!=TAB_RECENT){
				currentTab = TAB_RECENT;
				searchEdit.setText("");
				searchEdit.setHint(R.string.search_recently_contacts);
				MailNavigator.showRecentContacts(this);
				currentListener = (ActionListener)recentActivity;
				currentListener.onRefresh();
				recentButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_left_bt_focus));
				systemButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_center_bt));
				phoneButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_right_bt));
			}
			break;
		case R.id.contact_system:
			if(currentTab!=TAB_MAIL){
				currentTab = TAB_MAIL;
				searchEdit.setText("");
				searchEdit.setHint(R.string.search_mail_contacts);
				MailNavigator.showContactMail(this);	
				currentListener = (ActionListener)systemActivity;
				currentListener.onRefresh();
				recentButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_left_bt));
				systemButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_center_bt_focus));
				phoneButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_right_bt));
			}
			break;
		case R.id.contact_phone:
			if(currentTab!=TAB_PHONE){
				searchEdit.setText("");
				searchEdit.setHint(R.string.search_phone_contacts);
				MailNavigator.showContactSystem(this);
				currentTab = TAB_PHONE;
				currentListener = (ActionListener)phoneActivity;
				currentListener.onRefresh();
				recentButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_left_bt));
				systemButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_center_bt));
				phoneButton.setBackgroundDrawable(resources
						.getDrawable(R.drawable.top_right_bt_focus));
			}
			break;
		case R.id.bt_contact_search_clear:
			// Posted with runOnUiThread rather than run inline.
			runOnUiThread(new ClearSearchRunnable(this));
			break;
		case R.id.contact_menu:
			showPopupMenu(v);
			break;
		case R.id.contact_create:
			openEditor(CREATE_CONTACT);
			break;
		case R.id.contact_new_composer:
			sendContacts(selectedItems);
			break;
		// Both select buttons call the same toggle; whether it clears or fills depends on whether
		// all contacts are already selected.
		case R.id.contact_select_cancel:
			toggleSelectAll(currentTab);
			break;
		case R.id.contact_select_all:
			toggleSelectAll(currentTab);
			break;
		// The contact_save button, held in deleteView, saves the selected ids.
		case R.id.contact_save:
			saveContacts(selectedIds);
			break;
		case R.id.contact_delete:
			confirmDelete(selectedIds);
			break;
		}
	}

	public String showSimChangedDialog() {
		return "";
	}

	/**
	 * Takes the four lists only when tab equals currentTab, so a call for a tab the user has left
	 * is dropped. Example: currentTab 102 ignores a call with tab 101.
	 */
	public void updateLists(List list1, List list2, List list3, List list4,
			int tab) {
		if (this.currentTab == tab) {
			allContacts = list1;
			selectedIds = list2;
			selectedItems = list3;
			otherList = list4;
		}
	}

	/**
	 * Returns the intent account id, or -1 when it was absent.
	 */
	public long createSimChangedDialog() {
		return accountId;
	}

	public int startAccountCheck() {
		return 0;
	}

	/**
	 * Called once from onCreate; it registers receiver for clearContactCheckAction, and onDestroy
	 * unregisters it.
	 */
	public void createVerifyProgressDialog() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(clearContactCheckAction);
		registerReceiver(receiver, filter);
	}

	public List createResetProgressDialog() {
		return allContacts;
	}

	public int startSystemReset() {
		return currentTab;
	}

	/**
	 * The argument is compared with currentTab, so it is a tab code. It redraws only for the
	 * current tab and holds the instance lock while doing so.
	 */
	public synchronized void onModeChanged(int mode) {
		if (currentTab == mode) {
			updateViewState();
		}
	}

	/**
	 * Returns 480 in landscape and 320 otherwise.
	 */
	public int stopAccountCheck() {
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? 480 : 320;
	}

	/**
	 * When the delete-verify preference is off, it runs DeleteContactsTask at once. Otherwise it
	 * builds a message: phone-tab wording or recent/mail wording, singular for one item and
	 * count-formatted for more. An empty list leaves the message empty. Example: 3 items on the
	 * mail tab formats the "_some" string with 3.
	 */
	public void confirmDelete(List items) {
		String message = "";
		if (!SystemPrefs.getSystemDeleteVerify(this)) {
			new DeleteContactsTask(this, currentTab, items)
					.execute(new String[0]);
		} else {
			if (currentTab != TAB_RECENT && currentTab != TAB_MAIL) {
				if (items.size() == 1) {
					message = getString(R.string.item_contact_dialog_mes_whether_delete_system);
				} else if (items.size() > 1) {
					message = String.format(
							getString(R.string.item_contact_dialog_mes_whether_delete_system_some),
							items.size());
				}
			} else if (items.size() == 1) {
				message = getString(R.string.item_contact_dialog_mes_whether_delete);
			} else if (items.size() > 1) {
				message = String.format(
						getString(R.string.item_contact_dialog_mes_whether_delete_some),
						items.size());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.item_contact_dialog_title_delete);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.dialog_ok,
					new ContactSendClickListener(this, items));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			// Not cancelable, so only OK, which runs ContactSendClickListener, or Cancel closes it.
			builder.setCancelable(false);
			builder.create().show();
		}
	}

	/**
	 * Shows the save progress dialog, then runs ContactDeleteTask with the items on a new thread.
	 */
	public void saveContacts(final List items) {
		showDialog(DIALOG_SAVE);
		new Thread(new ContactDeleteTask(this,
				items)).start();
	}

	/**
	 * Passes the tab code on to the current child's onSelect.
	 */
	public void refreshContacts(int tab) {
		currentListener.onSelect(tab);
	}

	/**
	 * Shows the send progress dialog, then starts ContactLoadThread with the items.
	 */
	public void sendContacts(final List items) {
		showDialog(DIALOG_SEND);
		new ContactLoadThread(this, items)
				.start();
	}

	/**
	 * Builds a progress dialog for each known id, and Activity keeps it for later showDialog
	 * calls. Unknown ids go to the superclass. The save dialog is the only one not made
	 * non-cancelable, so back can dismiss it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case DIALOG_SAVE:
			ProgressDialog saveDialog = new ProgressDialog(this);
			result = saveDialog;
			saveDialog.setMessage(this.getResources().getString(
					R.string.item_contact_dialog_mes_save));
			saveDialog.setIndeterminate(false);
			saveDialog.setCanceledOnTouchOutside(false);
			break;
		case DIALOG_BACKUP:
			ProgressDialog backupReportDialog = new ProgressDialog(this);
			result = backupReportDialog;
			backupReportDialog.setMessage(this.getResources().getString(
					R.string.item_contact_dialog_mes_backup));
			backupReportDialog.setIndeterminate(false);
			backupReportDialog.setCancelable(false);
			backupReportDialog.setCanceledOnTouchOutside(false);
			break;
		case DIALOG_SEND:
			ProgressDialog sendDialog = new ProgressDialog(this);
			result = sendDialog;
			sendDialog.setMessage(this.getResources().getString(
					R.string.item_contact_dialog_mes_send));
			sendDialog.setIndeterminate(true);
			sendDialog.setCancelable(false);
			sendDialog.setCanceledOnTouchOutside(false);
			break;
		case DIALOG_REGAIN:
			ProgressDialog regainReportDialog = new ProgressDialog(this);
			result = regainReportDialog;
			regainReportDialog.setMessage(this.getResources().getString(
					R.string.item_contact_dialog_mes_regain));
			regainReportDialog.setIndeterminate(false);
			regainReportDialog.setCancelable(false);
			regainReportDialog.setCanceledOnTouchOutside(false);
			break;
		case DIALOG_DELETE:
			ProgressDialog deleteDialog = new ProgressDialog(this);
			result = deleteDialog;
			deleteDialog.setMessage(this.getResources().getString(
					R.string.item_contact_dialog_mes_delete));
			deleteDialog.setIndeterminate(true);
			deleteDialog.setCancelable(false);
			deleteDialog.setCanceledOnTouchOutside(false);
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	/**
	 * Reloads four layout widths from dimension resources for the new configuration. It then
	 * reapplies the hidden style for the new orientation if the type tabs are currently hidden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.orientation = getResources().getConfiguration().orientation;
		ViewGroup.LayoutParams backLayoutLp = backLayout.getLayoutParams();
		backLayoutLp.width = (int) resources
				.getDimension(R.dimen.contact_back_layout_width);
		backLayout.setLayoutParams(backLayoutLp);
		ViewGroup.LayoutParams typeLayoutLp = typeLayout.getLayoutParams();
		typeLayoutLp.width = (int) resources
				.getDimension(R.dimen.contact_contact_type_layout_width);
		typeLayout.setLayoutParams(typeLayoutLp);
		ViewGroup.LayoutParams searchLayoutLp = searchLayout.getLayoutParams();
		searchLayoutLp.width = (int) resources
				.getDimension(R.dimen.contact_search_layout_width);
		searchLayout.setLayoutParams(searchLayoutLp);
		ViewGroup.LayoutParams focusLayoutLp = focusLayout.getLayoutParams();
		focusLayoutLp.width = (int) resources.getDimension(R.dimen.contact_linearLayout_focus_width);
		focusLayout.setLayoutParams(focusLayoutLp);
		if (typeLayout.getVisibility() != View.VISIBLE) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				typeLayout.setVisibility(View.INVISIBLE);
			} else {
				typeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Values of mode; mode is saved in the instance state and compared by updateViewState and
	 * bindListeners.
	 */
	public static final int SHARE_MODE = 3, VIEW_MODE = 1, COMPOSE_MODE = 2;

	/**
	 * The order matters: context before readIntent (AccountUtil reads it), bindViews before
	 * bindListeners (views), and readIntent before bindListeners (mode and tab). Saved state is
	 * applied last, before the chosen child gets the search text and mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_contact_manage);
		DataReportUtil.reportContactAccess();
		activityManager = getLocalActivityManager();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		resources = loadResources();
		searchInput = "";
		context = this;
		this.bindViews();
		this.readIntent();
		this.bindListeners();
		searchInput = "";
		// Saved search text and mode are applied before the listener is given them.
		if (savedInstanceState != null) {
			searchInput = savedInstanceState
					.getString("search_input");
			mode = savedInstanceState.getInt("mode");
			searchEdit.setText(searchInput);
		}
		// currentListener must be non-null here; the slot for currentTab has to be filled by this
		// point.
		selectManager(currentTab);
		currentListener.onChange(searchInput, mode);
		currentListener.onRefresh();
		// Registers the receiver here; onDestroy removes it.
		createVerifyProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in createVerifyProgressDialog.
		unregisterReceiver(receiver);
	}

	public AutoCompleteTextView checkAccount() {
		return searchEdit;
	}

	/**
	 * Records whether the search dropdown was open so that onResume can show it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (searchEdit.isPopupShowing()) {
			popupWasShowing = true;
		} else {
			popupWasShowing = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (searchEdit != null && popupWasShowing) {
			searchEdit.showDropDown();
		}
		// Picks the child for the current tab again and refreshes it on every resume.
		selectManager(currentTab);
		currentListener.onRefresh();
	}

}
