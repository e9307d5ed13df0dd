/*
 * Runs the mail home screen as an activity group. onCreate inflates the layout, looks up the
 * title, search and action-bar views, routes their clicks to onClick, and registers the folder,
 * reader, home and mail-list containers and the local activity manager with MailNavigator. It then
 * picks the account from the launch intent and opens a folder through MailNavigator. The current
 * account id, folder id and box type live here; other classes set or read them through public
 * setters and static accessors. A static instance field points at the live activity from onCreate
 * until onDestroy. Receiving mail first syncs the shown folder's deleted, read and unread uids,
 * then fetches the inbox and possibly the shown folder.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivityGroup;
import com.synolor.pehd.service.service.ReceiveService;
import com.synolor.pehd.widget.MailHomeLayout;

import unnamed.AccountUtil;
import unnamed.AccountsProvider;
import unnamed.AppConstants;
import unnamed.ClearOnFocusListener;
import unnamed.ClearSearchTextTask;
import unnamed.CancelDialogListener;
import unnamed.DataReportUtil;
import unnamed.DialogUtils;
import unnamed.DismissClickListener;
import unnamed.DismissDialogClickListener;
import unnamed.EmptyRunnable;
import unnamed.HomeActionClickListener;
import unnamed.MailAccount;
import unnamed.MailFolders;
import unnamed.MailHomeHandler;
import unnamed.MailHomeListener;
import unnamed.MailHomeMenuListener;
import unnamed.MailNavigator;
import unnamed.MailTaskDispatcher;
import unnamed.MailTypeRules;
import unnamed.MailUtil;
import unnamed.MailboxObserver;
import unnamed.MailboxSelectListener;
import unnamed.MailistActivityUtil;
import unnamed.MenuItemListener;
import unnamed.MessageUtil;
import unnamed.MorePopupMenu;
import unnamed.SearchTextWatcher;
import unnamed.SerializableValue;
import unnamed.ShowMailRunnable;
import unnamed.SystemPrefs;
import unnamed.TaskEvent;

/**
 * 邮件列表入口
 * 
 * 
 */
public class PeMailHome extends BaseActivityGroup implements OnClickListener
{
    /**
     * When non-null, its value replaces MailUtil.getUrl() as the address that openUpdateUrl opens.
     */
    private SerializableValue updateInfo;
    private MorePopupMenu accountPopup;
    private MorePopupMenu morePopup;

    /**
     * Item ids for morePopup, passed on to menuListener; the settings item uses the literal 0 and
     * the backup item the literal 3.
     */
    private final int CONTACT_ITEM = 1;
    private final int ATTACHMENT_ITEM = 2;
    private final int ITEM_THREE = 3;
    private final int ITEM_FOUR = 4;
    /**
     * Dialog id that onCreate passes to showDialog and that onCreateDialog matches.
     */
    private final int UPDATE_DIALOG = 5;
    private Button foldButton, searchClearButton;
    private TextView accountNameView, folderNameView, refreshView, moreView;
    private AutoCompleteTextView searchView;
    private LinearLayout globalLayout, partLayout;
    private TextView newMailView;
    private TextView selectView, selectCancelView, markView, deleteView;
    private LinearLayout titleLayout, folderListLayout;
    private LinearLayout mailContentLayout, mailLayout, subjectLayout;
    private LinearLayout accountLayout, mailListBar;

    private TextView subjectView;
    private Button replyButton, forwardButton, replyAllButton, deleteButton;
    /**
     * Starts at -1 and is replaced in handleIntent. Afterwards 0 stands for the combined
     * all-mailboxes view, where refresh is hidden and receiveMail uses the all-mailbox string as
     * the name. A positive value is a single account id.
     */
    private long accountId = -1;
    /**
     * Set through setBoxType; updateSelectMode reads it to decide whether the mark button is
     * shown.
     */
    private int boxType;
    /**
     * Set through setFolderId; receiveMail uses it to look up the shown folder's full name and
     * type.
     */
    private long currentFolderId;

    /**
     * Taken from getLocalActivityManager in onCreate, before initListeners hands it to
     * MailNavigator.
     */
    private LocalActivityManager activityManager;
    /**
     * Ids for the first and last rows of the account popup; the rows between are keyed by each
     * account id cast to int.
     */
    private final int ALL_MAILBOX_ITEM = 0x000100;
    private final int ADD_MAILBOX_ITEM = 0x000101;
    /**
     * Set through setMailListActivity. The mark, delete and select clicks and
     * onConfigurationChanged call it without a null check, so it must be set before any of them
     * runs.
     */
    private PeMailListActivity mailListActivity;
    private TextView dialogTitleView;
    private TextView dialogMessageView;
    private Button dialogOkButton;
    private Button dialogCancelButton;
    /**
     * Custom update dialog built in initUpdateDialog and exposed through getDialog; it is separate
     * from the AlertDialog shown at startup.
     */
    private Dialog updateDialog;
    private InputMethodManager inputMethodManager;
    /**
     * An empty MatrixCursor that only carries the accounts notification uri and a MailboxObserver.
     * It is replaced on each handleIntent and closed in onDestroy.
     */
    private Cursor accountCursor;

    public LinearLayout mailListLayout;
    private ImageView backIcon;
    /**
     * Cached Configuration orientation, refreshed in initViews and onConfigurationChanged; the
     * back key, back icon and fold button choose a layout from it.
     */
    private int orientation;
    /** 文件夹视图是否显示 */
    private boolean folderVisible = true;
    /** 暂停时搜索下拉框是否显示 */
    private boolean dropDownShowing = false;
    private MailHomeLayout homeLayout;
    private MenuItemListener menuListener;
    private Handler handler;
    /** 选择邮箱列表 */
    private PeFolderListActivity folderListActivity;
    private MenuItemListener accountMenuListener;
    /**
     * Static pointer to the live activity: set in onCreate and cleared in onDestroy, so
     * checkAccount returns null outside that span.
     */
    private static PeMailHome instance;

    /**
     * The listeners and handler are built at construction, before onCreate, so each holds this
     * activity before any of its views exist.
     */
    public PeMailHome()
    {
        this.menuListener = new MailHomeMenuListener(this);
        this.handler = new MailHomeHandler(this);
        this.accountMenuListener = new MailboxSelectListener(this);
    }

    /**
     * Returns the static instance, which is null before onCreate and after onDestroy.
     */
    public static PeMailHome checkAccount()
    {
        return instance;
    }

    /**
     * Called from onCreate and onNewIntent. ACTION_VIEW intents supply the account, folder,
     * message and attachment-list flag, each defaulting to 0 or false. Any other intent takes the
     * startup account from SystemPrefs and leaves the folder and message at 0.
     */
    private void handleIntent(Intent intent)
    {
        // Each call builds a new observer cursor, so the previous one is closed first.
        if (accountCursor != null)
            accountCursor.close();

        String str = null;
        long folderId = 0L;
        long messageId = 0L;
        boolean displayAttList = false;
        accountCursor = new MatrixCursor(new String[] { "_id" });
        // Default title, kept unless an account row below supplies one.
        str = getString(R.string.att_manager_all_mailbox);
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            accountId = intent.getLongExtra("account_id", 0L);
            folderId = intent.getLongExtra("folder_id", 0L);
            messageId = intent.getLongExtra("message_id", 0L);
            displayAttList = intent.getBooleanExtra("display_attlist", false);
        }
        else
        {
            accountId = SystemPrefs.getStartupAccount(this);
        }
        // A negative id selects the first account with accounttype 0 and currentgroup 1. If no row
        // matches, accountId stays negative and the title stays the all-mailbox string.
        if (accountId < 0L)
        {
            Cursor cursor = getContentResolver().query(AccountsProvider
                    .getAccountsUri(), null, "accounttype =?  AND currentgroup =? ",
                    new String[] { String.valueOf(0), String.valueOf(1) },
                    null);
            if (cursor != null && cursor.moveToFirst())
            {
                str = cursor.getString(cursor
                        .getColumnIndex("title"));
                accountId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            if (cursor != null)
                cursor.close();
        }
        else
        {
            Cursor cursor = getContentResolver().query(AccountsProvider
                    .buildAccountUri(accountId), null, null, null, null);
            if (cursor != null)
            {
                if (!cursor.moveToFirst())
                {
                    // The named account has no row, so the screen falls back to all mailboxes (0)
                    // and keeps the default title.
                    accountId = 0L;
                }
                else
                {
                    str = cursor.getString(cursor
                            .getColumnIndex("title"));
                }
                cursor.close();
            }
            else
            {
                accountId = 0L;
            }
        }
        // Changes under the accounts uri now reach MailboxObserver through this otherwise empty
        // cursor.
        accountCursor.setNotificationUri(getContentResolver(), AccountsProvider
                .getAccountsUri());
        accountCursor.registerContentObserver(new MailboxObserver(this, new Handler()));
        accountNameView.setText(str);
        // All mailboxes have nothing to receive, as when MailboxSelectListener switches to them.
        refreshView.setVisibility(accountId == 0L ? View.GONE : View.VISIBLE);
        // The resolved id is published through MailUtil before MailNavigator opens the folder.
        // folderId and messageId are still 0 unless an ACTION_VIEW intent set them.
        MailUtil.setCurrentAccountId(accountId);
        MailNavigator.openFolderWithMessage(this, accountId, folderId, messageId, displayAttList);
    }

    /**
     * The account popup is rebuilt on every open, so its rows reflect the accounts present at that
     * moment.
     */
    private void showAccountMenu(View view)
    {
        showAccountPopup();
        accountPopup.showAtCenter(view);
    }

    /**
     * Static bridge that lets other classes raise the new-mail toast on this activity.
     */
    public static void triggerNewMailToast(PeMailHome activity, TaskEvent task)
    {
        activity.showNewMailToast(task);
    }

    private void showNewMailToast(TaskEvent task)
    {
        // The count comes from MailistActivityUtil for the current account and task. For example,
        // 3 fills the received-mail string with 3, while 0 or less shows the no-mail message.
        int i = MailistActivityUtil.countMatchingEntries(accountId, task);
        if (i > 0)
        {
            Toast
                    .makeText(
                            this,
                            getString(
                                    R.string.notification_received_mail_info, i),
                            Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(this, R.string.notification_no_mail,
                    Toast.LENGTH_LONG).show();
        }

    }

    private void startReceiveService()
    {
        // Starts ReceiveService only when its isRunning flag is false.
        if (!ReceiveService.isRunning)
        {
            Intent intent = new Intent();
            intent.setClass(this, ReceiveService.class);
            startService(intent);
        }
    }

    /**
     * Builds the dialog from the delete_dialog layout, with update title and message; both buttons
     * get DismissClickListener-style handlers bound to this activity.
     */
    private void initUpdateDialog()
    {
        updateDialog = new Dialog(this, R.style.dialogstyle);
        updateDialog.setContentView(R.layout.delete_dialog);
        updateDialog.setCancelable(true);
        dialogMessageView = (TextView) updateDialog.findViewById(R.id.message);
        dialogMessageView.setText(R.string.dialog_content_software_update_confirm);
        dialogTitleView = (TextView) updateDialog.findViewById(R.id.title);
        dialogTitleView.setText(R.string.dialog_title_software_update);
        dialogOkButton = (Button) updateDialog.findViewById(R.id.ok);
        dialogOkButton.setText(R.string.dialog_ok);
        dialogCancelButton = (Button) updateDialog.findViewById(R.id.cancel);
        dialogCancelButton.setText(R.string.dialog_cancel);
        dialogCancelButton.setOnClickListener(new DismissClickListener(this));
        // This later setText replaces the dialog_ok label set above, so the ok button shows
        // dialog_create.
        dialogOkButton.setText(R.string.dialog_create);
        dialogOkButton.setOnClickListener(new DismissDialogClickListener(this));
    }

    /**
     * Clears MailUtil's update flag, which onCreate checks before showing the update dialog, then
     * opens the address with an ACTION_VIEW intent.
     */
    private void openUpdateUrl()
    {
        MailUtil.setUpdate(false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateInfo == null ? MailUtil.getUrl()
                : updateInfo.value));
        startActivity(intent);
    }

    /**
     * Uses findViewById, so it must run after setContentView. It also resets folderVisible to true
     * and caches the current orientation.
     */
    private void initViews()
    {
        folderVisible = true;
        this.orientation = getResources().getConfiguration().orientation;
        /** 邮件列表外部首部栏 */
        mailListBar = (LinearLayout) findViewById(R.id.mail_list_bar);
        foldButton = (Button) findViewById(R.id.bt_home_fold);
        accountNameView = (TextView) findViewById(R.id.tv_home_account);
        folderNameView = (TextView) findViewById(R.id.tv_home_folder);
        searchView = (AutoCompleteTextView) findViewById(R.id.ac_home_search);
        searchClearButton = (Button) findViewById(R.id.bt_home_search_clear);
        newMailView = (TextView) findViewById(R.id.tv_home_newmail);
        refreshView = (TextView) findViewById(R.id.tv_home_refresh);
        moreView = (TextView) findViewById(R.id.tv_home_more);
        globalLayout = (LinearLayout) findViewById(R.id.ll_home_global);
        selectView = (TextView) findViewById(R.id.tv_home_select);
        selectCancelView = (TextView) findViewById(R.id.tv_home_select_cancel);
        markView = (TextView) findViewById(R.id.tv_home_mark);
        deleteView = (TextView) findViewById(R.id.tv_home_delete);
        partLayout = (LinearLayout) findViewById(R.id.ll_home_part);

        folderListLayout = (LinearLayout) findViewById(R.id.ll_home_folderlist);
        mailListLayout = (LinearLayout) findViewById(R.id.ll_home_maillist);
        mailLayout = (LinearLayout) findViewById(R.id.ll_home_mail);
        subjectLayout = (LinearLayout) findViewById(R.id.ll_subject);

        accountLayout = (LinearLayout) findViewById(R.id.ll_home_account);

        morePopup = new MorePopupMenu(this, 120, -2, Color.BLACK);

        replyButton = (Button) findViewById(R.id.mail_reply);
        replyAllButton = (Button) findViewById(R.id.mail_reply_all);
        deleteButton = (Button) findViewById(R.id.mail_delete);
        forwardButton = (Button) findViewById(R.id.mail_forward);
        subjectView = (TextView) findViewById(R.id.subject);
        titleLayout = (LinearLayout) findViewById(R.id.mail_home_title);
        mailContentLayout = (LinearLayout) findViewById(R.id.ll_home_mailcontent);
        backIcon = (ImageView) findViewById(R.id.portail_back_icon);
        // The TouchDelegate sends touches inside the 100 by 54 rectangle at the title's top-left
        // corner to backIcon, which widens its tap area beyond the icon itself.
        titleLayout.setTouchDelegate(new TouchDelegate(new Rect(0, 0, 100, 54), backIcon));
        this.homeLayout = (MailHomeLayout) findViewById(R.id.mail_home_layout);
    }

    /**
     * Needs initViews to have filled the view fields and activityManager to be set, since both are
     * used here.
     */
    private void initListeners()
    {
        searchView.setDropDownVerticalOffset(2);
        searchView.setOnFocusChangeListener(new ClearOnFocusListener(this));
        searchView.addTextChangedListener(new SearchTextWatcher(this));
        // The clear button keeps its space but starts hidden.
        searchClearButton.setVisibility(View.INVISIBLE);
        searchClearButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        foldButton.setOnClickListener(this);
        markView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        newMailView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        selectCancelView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        deleteView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.bar_delete_mail_selector), null, null);
        markView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.bar_mark_mail_selector), null, null);
        moreView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.bar_more_selector), null, null);
        newMailView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.bar_new_mail_selector), null, null);
        refreshView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.bar_receive_mail_selector), null, null);
        selectView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.bar_select_all_mail_selector), null,
                null);
        selectCancelView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.bar_select_cancel_mail_selector), null,
                null);
        accountLayout.setOnClickListener(this);
        // These containers are registered before handleIntent calls
        // MailNavigator.openFolderWithMessage in onCreate.
        MailNavigator.setFolderContainer(folderListLayout);
        MailNavigator.setReaderContainer(mailLayout);
        MailNavigator.setHomeContainer(subjectLayout);
        MailNavigator.setMailListContainer(mailListLayout);
        MailNavigator.setMailActivityManager(activityManager);
        morePopup.addItemByResource(0, -1, R.string.pe_mail_home_setting);
        morePopup.addItemByResource(CONTACT_ITEM, -1, R.string.item_contact);
        morePopup.addItemByResource(ATTACHMENT_ITEM, -1, R.string.more_function_attachment_manager);
        morePopup.addItemByResource(3, -1, R.string.more_function_mail_backup);
        morePopup.setDividerStyle(R.drawable.account_bg, R.drawable.mail_list_pop_divider, 17);
        morePopup.setListener(this.menuListener);
    }

    /**
     * Returns at once when DialogUtils reports no network; otherwise the account name is the
     * all-mailbox string for id 0, or the account's display name.
     */
    private void receiveMail()
    {
        if (!DialogUtils.checkNetworkWithToast(this))
            return;
        String accountName = null;
        if (accountId == 0)
            accountName = this.getString(R.string.att_manager_all_mailbox);
        else
            accountName = AccountUtil.getDisplayName(accountId);
        String folderFullName = MailFolders.getFolderNameById(this.getContentResolver(),
                this.accountId, this.currentFolderId);
        // The three uid sets are synced in order (deleted, then read, then unread), each only when
        // MessageUtil returns a non-null array. The boolean arguments differ for each set.
        long deleteUids[] = MessageUtil.getDeletedUids(this.accountId, folderFullName);
        if (deleteUids != null)
            MailTaskDispatcher.getInstance(this).syncReadStatus(null, this.accountId, false, false, true, deleteUids, folderFullName);
        long readUids[] = MessageUtil.getReadUids(this.accountId, folderFullName);
        if (readUids != null)
            MailTaskDispatcher.getInstance(this).syncReadStatus(null, this.accountId, true, true, false, readUids, folderFullName);
        long unreadUids[] = MessageUtil.getUnreadUids(this.accountId, folderFullName);
        if (unreadUids != null)
            MailTaskDispatcher.getInstance(this).syncReadStatus(null, this.accountId, true, false, false, unreadUids, folderFullName);
        String inboxFolderFullName = MailFolders.getInboxFolderName(this.accountId);
        int currentFolderType = MailFolders.getFolderTypeById(this.getContentResolver(), this.accountId,
                this.currentFolderId);
        MailHomeListener listener = new MailHomeListener(this);
        // For the inbox and folder types 4 and 2 only the inbox is fetched. Otherwise the inbox and
        // the shown folder are both fetched, and only the shown folder's request reports to the
        // listener.
        if (currentFolderType == 4
                || currentFolderType == 2 || currentFolderType == 1)
        {
            MailTaskDispatcher.getInstance(this).fetchFolderWithHistory(listener, this.accountId, false, accountName, inboxFolderFullName, false);
        }
        else
        {
            MailTaskDispatcher.getInstance(this).fetchFolderWithHistory(null, this.accountId, false, accountName, inboxFolderFullName, false);
            MailTaskDispatcher.getInstance(this).fetchFolderWithHistory(listener, this.accountId, false, accountName, folderFullName, false);
        }
        // The toast appears as soon as the requests are dispatched; results arrive later through
        // MailHomeListener.
        Toast.makeText(this, R.string.prompt_receive_message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears MailFolders' folder id cache, then asks DialogUtils to confirm quitting; the back
     * press is always reported as handled.
     */
    private  boolean handleBackPress(){
    	
    	MailFolders.clearFolderIdCache();
            DialogUtils.quitWithConfirm(this, accountId, true);
   
        return true;
    }

    /**
     * Builds a popup as wide as accountLayout. The all-mailboxes row comes first, then one row per
     * account labelled with its address, then the add-mailbox row. A null account array leaves
     * only the two fixed rows.
     */
    private void showAccountPopup()
    {
        accountPopup = new MorePopupMenu(this, accountLayout.getWidth(), -2);
        accountPopup.addItemByResource(ALL_MAILBOX_ITEM, -1, R.string.att_manager_all_mailbox);
        MailAccount[] allAccounts = AccountUtil.getAccounts(getContentResolver());
        if (allAccounts != null)
        {
            for (int index = 0; index < allAccounts.length; index++)
            {
                MailAccount mailAccount = allAccounts[index];
                accountPopup.addItem((int) mailAccount.getId(), -1, mailAccount.getMailAddress());
            }
        }
        accountPopup.addItem(ADD_MAILBOX_ITEM, -1, getResources().getString(R.string.bar_add_mailbox));
        accountPopup.setListener(this.accountMenuListener);
        accountPopup.setListBackground(R.drawable.pe_home_account_focus);
    }

    /**
     * Focus is cleared before the soft keyboard is hidden through searchView's window token.
     */
    private void hideSearchKeyboard()
    {
        searchView.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Static accessors give other classes access to private state. setAccountId returns the
     * assigned value, and unlike handleIntent it does not update MailUtil or refreshView.
     */
    public static long setAccountId(PeMailHome activity, long accountId)
    {
        return activity.accountId = accountId;
    }

    public static Handler getHandler(PeMailHome activity)
    {
        return activity.handler;
    }

    public static long getAccountId(PeMailHome activity)
    {
        return activity.accountId;
    }

    public static PeFolderListActivity getFolderListActivity(PeMailHome activity)
    {
        return activity.folderListActivity;
    }

    public static Dialog getDialog(PeMailHome activity)
    {
        return activity.updateDialog;
    }

    public static void triggerOpenUpdateUrl(PeMailHome activity)
    {
        activity.openUpdateUrl();
    }

    public static AutoCompleteTextView getSearchView(PeMailHome activity)
    {
        return activity.searchView;
    }

    public static Button getSearchClearButton(PeMailHome activity)
    {
        return activity.searchClearButton;
    }

    public static TextView getAccountNameView(PeMailHome activity)
    {
        return activity.accountNameView;
    }

    public static void hideSearchInput(PeMailHome activity)
    {
        activity.hideSearchKeyboard();
    }

    public static TextView getRefreshView(PeMailHome activity)
    {
        return activity.refreshView;
    }

    public static MorePopupMenu getAccountPopup(PeMailHome activity)
    {
        return activity.accountPopup;
    }

    /**
     * SELECT_ALL_MODE shows the cancel view and hides select, and any other value does the
     * reverse. The mark view is shown only when boxType is a primary or outbox type.
     */
    public void updateSelectMode(int selectModel)
    {
        if (selectModel == AppConstants.SELECT_ALL_MODE)
        {
            selectCancelView.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
        }
        else
        {
            selectCancelView.setVisibility(View.GONE);
            selectView.setVisibility(View.VISIBLE);
        }
        if (MailTypeRules.isPrimaryType(boxType) || MailTypeRules.isOutboxType(boxType))
            markView.setVisibility(View.VISIBLE);
        else
            markView.setVisibility(View.GONE);

    }

    public void setFolderId(long folderId)
    {
        this.currentFolderId = folderId;
    }

    public void setFolderListActivity(PeFolderListActivity activity)
    {
        folderListActivity = activity;
    }

    public void setMailListActivity(PeMailListActivity activity)
    {
        this.mailListActivity = activity;
    }

    /**
     * Sets the search field's hint and hides the soft keyboard.
     */
    public void checkCellphone(String hint)
    {
        searchView.setHint(hint);
        hideSearchKeyboard();
    }

    /**
     * Only taskType 1 is handled: event 2 runs ShowMailRunnable and events 3 and 5 run
     * EmptyRunnable. runOnUiThread runs them at once on the UI thread and otherwise posts them to
     * it.
     */
    public void onMailEvent(TaskEvent task)
    {
        if (task.taskType == 1)
            switch (task.eventType)
            {
            case 2:
            {
                this.runOnUiThread(new ShowMailRunnable(this, task));

                break;
            }
            case 3:
            case 5:
            {
                this.runOnUiThread(new EmptyRunnable(this));

                break;
            }
            default:
            	break;
            }

    }

    public void setGlobalVisible(boolean visible)
    {
        int vi = visible ? View.VISIBLE : View.GONE;
        globalLayout.setVisibility(vi);
    }

    /**
     * Only returns the search field; no dialog is created.
     */
    public AutoCompleteTextView showSimChangedDialog()
    {
        return searchView;
    }

    public void setBoxType(int type)
    {
        boxType = type;
    }

    public void setFolderName(String folderName)
    {
        folderNameView.setText(folderName);
    }

    public void setPartVisible(boolean visible)
    {
        int vi = visible ? View.VISIBLE : View.GONE;
        partLayout.setVisibility(vi);
    }

    /**
     * Only returns markView.
     */
    public View startAccountCheck()
    {
        return markView;
    }

    /**
     * Only returns replyButton.
     */
    public View createSimChangedDialog()
    {
        return replyButton;
    }

    /**
     * Back on ACTION_DOWN in portrait, with mail content visible, restores the folder and list
     * layout and marks the folder view as shown; otherwise back goes to handleBackPress. Menu on
     * any action except ACTION_UP toggles morePopup. Every other event, including back ACTION_UP,
     * goes to the superclass.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT
                    && mailContentLayout.getVisibility() == View.VISIBLE)
            {
                this.homeLayout.displayFolderAndMaillistPortrial(this.orientation, folderVisible);
                folderVisible = true;
                ret = true;
            }
            else
                ret = this.handleBackPress();
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() != KeyEvent.ACTION_UP)
        {
            if (morePopup != null && morePopup.isShowing())
                morePopup.dismiss();
            else if (morePopup != null && !morePopup.isShowing())
                morePopup.showAtCenter(moreView);
            ret = true;
        }
        else
        {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /**
     * Only returns replyAllButton.
     */
    public View startSystemReset()
    {
        return replyAllButton;
    }

    /**
     * Only returns forwardButton.
     */
    public View createResetProgressDialog()
    {
        return forwardButton;
    }

    /**
     * Only returns deleteButton.
     */
    public View createVerifyProgressDialog()
    {
        return deleteButton;
    }

    /**
     * Only returns subjectView.
     */
    public TextView stopAccountCheck()
    {
        return subjectView;
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space in the layout.
     */
    public void clearSubject()
    {
        subjectView.setText("");
        mailListBar.setVisibility(View.INVISIBLE);
    }

    public View getMailListBar()
    {
        return mailListBar;
    }

    /**
     * Applies the cached orientation and folderVisible to homeLayout; called from onCreate and
     * after each configuration change.
     */
    public void updateLayoutParams()
    {
        this.homeLayout.changeLayoutParam(this.orientation, this.folderVisible);
    }

    /**
     * Select and select-cancel both call toggleSelectAll; updateSelectMode later decides which of
     * the two is shown.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_home_account:
            showAccountMenu(v);
            break;
        case R.id.bt_home_search_clear:
            this.runOnUiThread(new ClearSearchTextTask(this));
            break;
        /** 批量操作 选中/取消 标记 删除 */
        case R.id.tv_home_mark:
            mailListActivity.showMarkPopup();
            break;
        case R.id.tv_home_delete:
            mailListActivity.deleteSelected();
            break;
        /** 邮件列表外部底部栏 新邮件 刷新 更多 */
        case R.id.tv_home_newmail:
            MailNavigator.openComposer(this, accountId);
            break;
        case R.id.tv_home_refresh:
            DataReportUtil.reportRecvCount();
            receiveMail();
            break;
        case R.id.tv_home_more:
            morePopup.showAtCenter(v);
            break;
        case R.id.tv_home_select:
        case R.id.tv_home_select_cancel:
            mailListActivity.toggleSelectAll();
            break;

        case R.id.portail_back_icon:
            // The back icon acts only while it is shown, which keeps a hidden icon's touch
            // delegate area from changing the layout.
            if (this.backIcon.isShown())
            {
                this.homeLayout.displayFolderAndMaillistPortrial(this.orientation, folderVisible);
                folderVisible = true;
            }
            break;
        case R.id.bt_home_fold:
            // Flips folderVisible, then lays out for the cached orientation. For example, a shown
            // folder list in landscape becomes displayFolderAndMaillistLandScap(landscape, false).
            if (!this.folderVisible)
                this.folderVisible = true;
            else
                this.folderVisible = false;
            if (this.orientation == Configuration.ORIENTATION_LANDSCAPE)
                this.homeLayout.displayFolderAndMaillistLandScap(this.orientation, this.folderVisible);
            else
                this.homeLayout.displayFolderAndMaillistPortrial(this.orientation, this.folderVisible);
            break;
        }
    }

    /**
     * Both popups are dismissed, because the account popup's width came from accountLayout when it
     * was built. Then the orientation is re-read and the layout reapplied.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (morePopup != null)
            morePopup.dismiss();
        if (accountPopup != null)
            accountPopup.dismiss();
        mailListActivity.dismissSortPopup();
        this.orientation = getResources().getConfiguration().orientation;
        this.updateLayoutParams();
    }

    /**
     * The order matters. The layout is set before views are looked up, activityManager before
     * initListeners passes it on, and views and containers before handleIntent writes the account
     * name and opens a folder. The update dialog appears only when MailUtil.isUpdate() is true,
     * and the receive service is started last.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pe_mail_home);
        this.activityManager = getLocalActivityManager();
        instance = this;
        MailNavigator.setMailHome(instance);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initListeners();
        updateLayoutParams();
        handleIntent(getIntent());
        initUpdateDialog();

        if (MailUtil.isUpdate())
            showDialog(UPDATE_DIALOG);
        startReceiveService();
    }

    /**
     * Only UPDATE_DIALOG is built here. It can be cancelled by back or by a touch outside, and
     * every other id goes to the superclass.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
        case UPDATE_DIALOG:
            dialog = new AlertDialog.Builder(this).setTitle(
                    R.string.dialog_title_software_update).setIcon(
                    android.R.drawable.ic_dialog_info).setMessage(
                    R.string.dialog_content_software_update_confirm)
                    .setNegativeButton(R.string.dialog_cancel,
                            new CancelDialogListener(this)).setPositiveButton(
                            R.string.dialog_ok,
                            new HomeActionClickListener(this)).setCancelable(
                            true).create();
            dialog.setCanceledOnTouchOutside(true);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Closes the observer cursor, removes it from MailUtil, and clears the static instance.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (accountCursor != null)
        {
            accountCursor.close();
            MailUtil.removeCursor(accountCursor);
        }
        instance = null;

    }

    /**
     * keyCode 0 (KeyEvent.KEYCODE_UNKNOWN) asks to confirm quitting, and menu sends message 2 to
     * handler. Every multiple-key event is consumed.
     */
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent keyEvent)
    {
        switch (keyCode)
        {
        case 0:
            DialogUtils.quitWithConfirm(this, accountId, true);
            break;
        case KeyEvent.KEYCODE_MENU:
            handler.sendEmptyMessage(2);
            break;
        }
        return true;
    }

    /**
     * The new intent is handled directly. getIntent() still returns the launch intent, because
     * setIntent is not called.
     */
    protected void onNewIntent(Intent intent)
    {
        handleIntent(intent);
        super.onNewIntent(intent);

    }

    /**
     * Records whether the search drop-down was open, so onResume can reopen it.
     */
    protected void onPause()
    {
        super.onPause();
        if (searchView.isPopupShowing())
            dropDownShowing = true;
        else
            dropDownShowing = false;
    }

    protected void onResume()
    {
        super.onResume();
        if (searchView != null && dropDownShowing)
            searchView.showDropDown();
    }

    /**
     * Only delegates; this activity stores no state of its own.
     */
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
