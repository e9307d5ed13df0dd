/*
 * Shows the messages of one folder, or of one folder type across accounts, as pages of a
 * WebViewPager, and runs reply, forward, delete and star actions on the current page. initData
 * queues an asynchronous query of message rows through ReaderQueryHandler and starts a thread
 * running loader. Helper classes receive the activity and read or set its fields through the
 * static accessors at the end. The private loaders walk a message's part cursor from ReaderState
 * and hand view updates to ReaderLoadTask, ContactViewAdder and similar tasks through
 * runOnUiThread. onDestroy closes the cursor and sets destroyed while holding lockObject, the
 * object helpers get from getLockObject.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;
import com.synolor.pehd.widget.ContactButton;
import com.synolor.pehd.widget.ExtendedWebView;
import com.synolor.pehd.widget.WebViewPager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ReaderQueryHandler;
import unnamed.MessageUtil;
import unnamed.ReaderClickListener;
import unnamed.AddViewRunnable;
import unnamed.ContactButtonAdder;
import unnamed.ShowViewRunnable;
import unnamed.MailTaskDispatcher;
import unnamed.FlagSet;
import unnamed.ReaderViewHolder;
import unnamed.MailPart;
import unnamed.DialogUtils;
import unnamed.PartUris;
import unnamed.BatchDownloader;
import unnamed.MessageUris;
import unnamed.ActionListener2;
import unnamed.SendTask;
import unnamed.MailFolders;
import unnamed.NotifyCenter;
import unnamed.MailUtil;
import unnamed.MailTypeRules;
import unnamed.MailOperationCallback;
import unnamed.AccountUtil;
import unnamed.ReaderState;
import unnamed.ReaderHandler;
import unnamed.ReaderLoadTask;
import unnamed.ReaderClearViewsTask;
import unnamed.ReaderStateListener;
import unnamed.ReaderContentObserver;
import unnamed.ReaderSyncTask;
import unnamed.ReaderCheckListener;
import unnamed.QuoteFilterWatcher;
import unnamed.ReaderButtonClickListener;
import unnamed.PeReaderPageListener;
import unnamed.PartProviderUtil;
import unnamed.EmailAddress;
import unnamed.ReaderCursorAdapter;
import unnamed.ItemFlag;
import unnamed.Logger;
import unnamed.AttachmentManager;
import unnamed.TextHelper;
import unnamed.AttachmentListener;
import unnamed.MailSession;
import unnamed.AddressHelper;
import unnamed.ReaderLoadTask2;
import unnamed.LayoutResetTask;
import unnamed.ContactViewAdder;
import unnamed.AttachmentDownloadCallback;
import unnamed.ComposeClickListener;
import unnamed.MailStorage;
import unnamed.AttachmentCountUpdater;
import unnamed.ReaderChromeClient;
import unnamed.AttachmentAddNotifier;
import unnamed.AttachmentAddNotifierTask;
import unnamed.ReaderViewSwapper;

/**
 * Also the click listener of the contact buttons built in loadContacts, see onClick.
 */
public class PeReaderActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * True when AccountUtil.isVersion2 holds for the account_id extra; readMailText then reads
     * plain-text parts whole instead of through readTextLimited.
     */
    private boolean accountFlag;
    /**
     * Taken from PeMailHome.checkAccount in onCreate; setupPager uses its views, and onDestroy
     * drops the reference.
     */
    private PeMailHome mailHome;
    private PeMailListActivity mailListActivity;
    private Context context;
    private Resources resources;
    private Intent intent;
    private LayoutInflater inflater;
    private ContentResolver resolver;
    /**
     * Runs the message query of initData under token 0, the same token onDestroy cancels.
     */
    private ReaderQueryHandler queryHandler;
    private WebViewPager pager;
    /**
     * Message rows of the opened folder, stored by helpers through setCursor. deleteCurrentMessage
     * reads neighbour ids from it by pager position, and onDestroy closes it under lockObject
     * after detaching the adapter.
     */
    private Cursor cursor;
    private ReaderCursorAdapter pagerAdapter;
    
    /**
     * From the folder_id extra, default -1; used for the query and for folder lookups only when
     * accountId is above 0.
     */
    private long folderId;
    /**
     * Passed unchanged as the sort order of the message query, so the pages follow that order.
     */
    private String messageSortType;
    /**
     * From the folder_type extra, default 1. It selects the query uri when accountId is 0 or less,
     * hides three mailHome buttons when it is 3, and decides in bindMessageHeader whether the star
     * image shows.
     */
    private int folderType;
    /**
     * From the message_id extra, default -1; deleteCurrentMessage replaces it with the id of the
     * neighbouring message.
     */
    private long messageId;
    /**
     * From the account_id extra, default 0. A value of 0 or less means the cross-account view, in
     * which folders are found by folderType instead of folderId.
     */
    private long accountId;
    
    /**
     * Written and read by helpers through setContactsLoaded and isContactsLoaded.
     */
    private boolean contactsLoaded;
    private final int initialContactLimit = 20;
    private final int batchSize = 50;
    /**
     * Replaced through setViewCache; helpers reach it through getViewCache.
     */
    private SparseArray viewCache;
    /**
     * Pager index of the shown message. It survives recreation under the key
     * current_mail_position, drives the first and last toasts, and picks the neighbour in
     * deleteCurrentMessage.
     */
    private int currentPosition;
    /**
     * Handed out by both getMessageList and getPromptedIds, so the two accessors share one list.
     */
    private List messageList;
    private SparseArray mailCache;
    private int lastPosition;
    private static final Logger logger = Logger.create("PeReaderActivity");
    /**
     * Set by helpers through setCurrentView; deleteCurrentMessage clears it before removing the
     * message.
     */
    private View currentView;
    
    /**
     * ReaderState of the current page: message uri, part cursor, recipient lists and flags.
     * Composer intents, markAsRead and the back key read it; deleteCurrentMessage sets it to null.
     */
    private ReaderState mailInfo;
    /**
     * MailSession of the current page, source of its account id, star and sender. replyMail,
     * sendReply and the composer intents dereference it, so they need a current page.
     */
    private MailSession messageInfo;
    /**
     * Views of the current page; applyReaderState and setReaderViews set it, deleteCurrentMessage
     * clears it.
     */
    private ReaderViewHolder readerViews;
    private boolean displayAttlist;
    /**
     * Reset in onCreate and set true inside the lockObject block of onDestroy; helpers read it
     * through isDestroyed.
     */
    private boolean destroyed;
    /**
     * Written and read by helpers through setRefreshPending and isRefreshPending.
     */
    private boolean refreshPending;
    private Handler handler;
    /**
     * Number of messages in the pager, set through setMailCount; showEdgeToast compares
     * currentPosition with it.
     */
    private int mailCount;
    /**
     * Zero-length array returned by both getBuffer and getLock. It is a separate object from
     * lockObject, so holding one does not exclude code that holds the other.
     */
    private byte buffer[] = new byte[0];
    /**
     * Passed to SendTask and to MailTaskDispatcher.queryTask for attachment tasks; onDestroy
     * cancels every task registered with this same instance.
     */
    private AttachmentListener attachmentListener = new AttachmentListener(this, null);
    private ReaderHandler downloadListener = new ReaderHandler(this, null);
    /**
     * Lets showEdgeToast suppress the first and last toasts once; setPageSettled writes it, and
     * showEdgeToast sets it back to true after each idle state.
     */
    private boolean showToast = true;
    /**
     * Held by onDestroy while it detaches and closes the cursor and sets destroyed; helpers obtain
     * it through getLockObject to coordinate with that teardown.
     */
    private final byte lockObject[] = new byte[0];
    /**
     * Started on a new Thread as the last step of initData, after the query has been queued.
     */
    private Runnable loader = new ReaderSyncTask(this);
    private ActionListener2 loadStateListener = new ReaderStateListener(this);
    
    /**
     * Its Handler is created during construction on the thread building the activity, so observer
     * callbacks are posted back to that thread's looper.
     */
    private ContentObserver contentObserver =
            new ReaderContentObserver(this, new Handler());
    
    /**
     * Shared by the four mailHome buttons wired in setupPager.
     */
    private View.OnClickListener clickListener = new ReaderButtonClickListener(this);
    
    private ViewPager.OnPageChangeListener pageChangeListener =
            new PeReaderPageListener(this);
    public TextWatcher textWatcher = new QuoteFilterWatcher(this);
    /**
     * Callback given to BatchDownloader in runTask.
     */
    private MailOperationCallback mailActionListener =
            new AttachmentDownloadCallback(this);
    
    private static final String logTag = "" == null ? "PeReaderActivity" : "";
    
    /**
     * Reads a whole text part and decodes it with charset, using the system charset when charset
     * is null or empty. The part must exist as a file, found through the _data column in
     * getPathFromUri, or the result is null; an unsupported charset name also gives null.
     */
    private final String readTextFile(Uri messageUri,
            String charset) {
        if (!(new File(getPathFromUri(messageUri))).exists()) {
            return null;
        }
        
        if (messageUri == null) {
            return null;
        }
        
        if (TextUtils.isEmpty(charset)) {
            charset = TextHelper.getSystemCharset();
        }
        
        String text;
        try {
            // MailStorage.readBytes supplies the raw bytes and the decoding happens here, so the
            // charset of the part row decides how the text reads.
            text = new String(MailStorage.readBytes(resolver, messageUri),
                    charset);
        } catch (UnsupportedEncodingException e) {
            text = null;
            return text;
        }
        return text;
    }
    
    /**
     * Reads a plain-text part with charset, or the system charset when it is null or empty. For
     * version-2 accounts the whole text is read; for others readTextLimited is called with a limit
     * of 5000. A null uri gives null.
     */
    private String readMailText(Uri uri, String charset, boolean isAccount2) {
        if (uri == null) {
            return null;
        }
        
        if (TextUtils.isEmpty(charset)) {
            charset = TextHelper.getSystemCharset();
        }
        
        String retVal;
        if (isAccount2) {
            retVal = MailStorage.readText(resolver, uri, charset);
        } else {
            retVal = MailStorage.readTextLimited(resolver, uri, charset, 5000);
        }
        return retVal;
    }
    
    /**
     * Returns a new list filled by AddressHelper.addParsedAddresses from addressString; the static
     * parseAddressList wrapper exposes it to helpers.
     */
    private List parseAddressList(String addressString) {
        ArrayList addresses = new ArrayList();
        AddressHelper.addParsedAddresses(addresses, addressString);
        return addresses;
    }
    
    /**
     * Opens the composer as a reply, sub_action 3 through startComposer(false), then clears the
     * notifications of the message's account.
     */
    private void replyMail() {
        startComposer(false);
        NotifyCenter.getInstance(this)
                .clearAccountNotifications(MailSession.getAccountId(messageInfo));
    }
    
    /**
     * Called with a pager scroll state through setScrollState; only SCROLL_STATE_IDLE shows
     * anything. With mailCount 1 the single-mail toast shows even when showToast is false. With
     * mailCount 5, position 0 gives the first-mail toast and position 4 the last-mail toast, both
     * only when showToast is true.
     */
    private void showEdgeToast(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        
        if (mailCount == 1) {
            Toast.makeText(context,
                    resources.getString(R.string.pe_reader_onemail),
                    Toast.LENGTH_SHORT).show();
        } else if (showToast && currentPosition <= 0) {
            Toast.makeText(context,
                    resources.getString(R.string.pe_reader_firstmail),
                    Toast.LENGTH_SHORT).show();
        } else if (showToast && currentPosition >= (mailCount - 1)) {
            Toast.makeText(context,
                    resources.getString(R.string.pe_reader_lastmail),
                    Toast.LENGTH_SHORT).show();
        }
        // Re-armed after every idle state, so a false value set through setPageSettled silences at
        // most one idle.
        showToast = true;
    }
    
    /**
     * Builds a BatchDownloader for the message with mailActionListener as its callback and shows
     * its unfinished dialog; validateAndRun calls this instead of starting the forward.
     */
    private void runTask(long accountId, long messageId) {
        BatchDownloader batchDownloader =
                new BatchDownloader(this, accountId, messageId,
                        mailActionListener);
        batchDownloader.showUnfinishedDialog();
    }
    
    /**
     * Fills the shared fields from the launching intent, queues the message query and starts
     * loader. It must run before setupPager, which reads folderType. savedInstanceState is not
     * read here; currentPosition comes back in onRestoreInstanceState.
     */
    private void initData(Bundle savedInstanceState) {
        messageList = new ArrayList();
        // context is the activity itself; helpers get it through getContext.
        context = this;
        handler = new Handler();
        resolver = getContentResolver();
        resources = getResources();
        intent = getIntent();
        inflater = LayoutInflater.from(this);
        // Reads the account_id extra directly, with the same default 0 used for accountId below.
        accountFlag =
                AccountUtil.isVersion2(resolver,
                        intent.getLongExtra("account_id", 0L));
        viewCache = new SparseArray();
        displayAttlist = intent.getBooleanExtra("display_attlist", false);
        folderId = intent.getLongExtra("folder_id", -1L);
        messageSortType = intent.getStringExtra("message_sort_type");
        folderType = intent.getIntExtra("folder_type", 1);
        messageId = intent.getLongExtra("message_id", -1L);
        accountId = intent.getLongExtra("account_id", 0L);
        queryHandler = new ReaderQueryHandler(this, resolver);
        // accountId 0 or less queries the messages of folderType through the folder-type uri;
        // otherwise the folder folderId of that account is queried. Both ask for the same thirteen
        // columns, so code reading the cursor by column name works for either.
        if (accountId <= 0) {
            queryHandler.startQuery(0,
                    null,
                    MessageUris.getFolderTypeUri(folderType),
                    new String[] { "_id", "account",
                            "fromAddress",
                            "fromName", "toAddress",
                            "ccAddress", "bccAddress",
                            "flags", "subject",
                            "uidl", "date",
                            "star", "totalSize" },
                    null,
                    null,
                    messageSortType);
        } else {
            queryHandler.startQuery(0,
                    null,
                    MessageUris.getFolderMessageUri(accountId, folderId),
                    new String[] { "_id", "account",
                            "fromAddress",
                            "fromName", "toAddress",
                            "ccAddress", "bccAddress",
                            "flags", "subject",
                            "uidl", "date",
                            "star", "totalSize" },
                    null,
                    null,
                    messageSortType);
        }
        (new Thread(loader)).start();
    }
    
    /**
     * sub_action 4 when forward is true (editDraft) and 3 when false (replyMail); startForward
     * uses 2. The message uri is passed as a string, so mailInfo must be set.
     */
    private final void startComposer(boolean forward) {
        Intent intent = new Intent("android.intent.action.EDIT");
        intent.setClass(this, PeComposerActivity.class);
        if (forward) {
            intent.putExtra("sub_action", 4);
        } else {
            intent.putExtra("sub_action", 3);
        }
        intent.putExtra("account_id", MailSession.getAccountId(messageInfo));
        intent.putExtra("message_uri",
                ReaderState.getMessageUri(mailInfo).toString());
        startActivity(intent);
    }
    
    /**
     * Handles clicks on attachment views whose tag is the MailPart. open and downloadcancel go
     * through SendTask.sendOrRetry, name through send. Nothing starts when
     * DialogUtils.checkSdCardAvailable returns false.
     */
    private void handleViewAction(View view, ReaderState mailInfo) {
        switch (view.getId()) {
        case R.id.open:
        case R.id.downloadcancel: {
            MailPart attachmentInfo = (MailPart) view.getTag();
            if (DialogUtils.checkSdCardAvailable(this)) {
                SendTask sendTask =
                        new SendTask(this, attachmentInfo, attachmentListener,
                                loadStateListener);
                sendTask.sendOrRetry();
            }
        }
            break;
        
        case R.id.name: {
            MailPart attachmentInfo = (MailPart) view.getTag();
            if (DialogUtils.checkSdCardAvailable(this)) {
                SendTask sendTask =
                        new SendTask(this, attachmentInfo, attachmentListener,
                                loadStateListener);
                sendTask.send();
            }
        }
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Called with the checkbox of delete dialog 4. Before removing the row it moves messageId to a
     * neighbour and caches it with MailFolders.cacheFolderId, keyed by folderId, or by folderType
     * when accountId is 0 or less. Then it dispatches the server sync or the local records,
     * deletes the message uri through the resolver and clears mailInfo, messageInfo and
     * readerViews. Nothing happens without a current messageInfo.
     */
    private void deleteCurrentMessage(CheckBox checkBox) {
        currentView = null;
        if (messageInfo != null) {
            // Neighbour choice: with mailCount 5 and currentPosition 2, 5 > 3 holds and row 3 is
            // taken; at currentPosition 4, 5 > 5 fails and row 3 is taken. With mailCount 1
            // messageId is kept.
            if (mailCount > 1) {
                if (mailCount > currentPosition + 1) {
                    if (cursor.moveToPosition(currentPosition + 1)) {
                        int nextMessageId =
                                cursor.getInt(cursor
                                        .getColumnIndex("_id"));
                        messageId = nextMessageId;
                        if (accountId > 0) {
                            MailFolders.cacheFolderId(accountId,
                                    folderId,
                                    messageId);
                        } else {
                            MailFolders.cacheFolderId(accountId,
                                    folderType,
                                    messageId);
                        }
                    }
                } else {
                    if (cursor.moveToPosition(currentPosition - 1)) {
                        int nextMessageId =
                                cursor.getInt(cursor
                                        .getColumnIndex("_id"));
                        messageId = nextMessageId;
                        if (accountId > 0) {
                            MailFolders.cacheFolderId(accountId,
                                    folderId,
                                    messageId);
                        } else {
                            MailFolders.cacheFolderId(accountId,
                                    folderType,
                                    messageId);
                        }
                    }
                }
            }
            
            // Zero or one uid; when the message has no usable uidl the array is empty, so no uid
            // is synced or recorded.
            long[] uidArray =
                    getIdArray(MailSession.getMessageId(messageInfo));
            String folderName =
                    getMessageFolderName(MailSession.getAccountId(messageInfo));
            // The checkbox comes from the delete dialog. Checked sends a sync with the delete flag
            // for the message's uids; unchecked only records each uid locally through MessageUtil.
            if (checkBox.isChecked()) {
                MailTaskDispatcher.getInstance(context)
                        .syncReadStatus(null,
                                MailSession.getAccountId(messageInfo),
                                false,
                                false,
                                true,
                                uidArray,
                                folderName);
            } else {
                for (long l : uidArray) {
                    MessageUtil.saveRecord(MailSession.getAccountId(messageInfo),
                            String.valueOf(l),
                            folderName);
                }
            }
            
            // The row goes after the sync is handed off; the references below are cleared so later
            // actions see no current message.
            resolver.delete(MailSession.getMessageUri(messageInfo), null, null);
            mailInfo = null;
            messageInfo = null;
            readerViews = null;
        }
    }
    
    /**
     * Name of the folder that holds a message of the given account: the opened folder, or, in the
     * view across accounts (accountId 0 or less), that account's folder of the opened type.
     */
    private String getMessageFolderName(long messageAccountId) {
        long messageFolderId = accountId > 0 ? folderId
                : MailFolders.getFolderIdByType(resolver, messageAccountId, folderType);
        return MailFolders.getFolderNameById(resolver, messageAccountId, messageFolderId);
    }
    
    /**
     * Rebuilds the attachment list from the part cursor. It does nothing when the message uri or
     * the cursor is missing, or when the cursor is closed. Only rows flagged Bit11 are
     * added.
     */
    private void loadAttachments(ReaderViewHolder readerViews, ReaderState mailInfo) {
        if ((ReaderState.getMessageUri(mailInfo) == null)
                || (ReaderState.getCursor(mailInfo) == null)
                || (ReaderState.getCursor(mailInfo).isClosed())) {
            return;
        }
        
        // Cleared first, so calling again for the same page rebuilds the list instead of adding
        // duplicates.
        ReaderViewHolder.getAttachmentList(readerViews).clearAllAttachments();
        // Rewinds the shared part cursor, which loadMessageBody also walks to its end.
        ReaderState.getCursor(mailInfo).moveToPosition(-1);
        while (ReaderState.getCursor(mailInfo).moveToNext()) {
            long id =
                    ReaderState.getCursor(mailInfo)
                            .getLong(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("_id"));
            
            String mimeType =
                    ReaderState.getCursor(mailInfo)
                            .getString(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("mimeType"))
                            .toLowerCase(Locale.ENGLISH);
            
            String fileName =
                    ReaderState.getCursor(mailInfo)
                            .getString(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("fileName"));
            
            FlagSet flagMask =
                    new FlagSet(ReaderState.getCursor(mailInfo)
                            .getInt(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("flags")));
            
            if (flagMask.hasFlag(ItemFlag.Bit11)) {
                // A part already known to AttachmentManager is reused and its running task is
                // queried again with attachmentListener; otherwise a new MailPart is read from the
                // current row.
                MailPart info =
                        AttachmentManager.getInstance(this).getById(id);
                if (info != null) {
                    MailTaskDispatcher.getInstance(this).queryTask(info.partIndex,
                            attachmentListener);
                } else {
                    info =
                            new MailPart(resolver, ReaderState
                                    .getCursor(mailInfo));
                }
                
                info.date = ReaderState.getDate(mailInfo);
                ReaderViewHolder.getAttachmentList(readerViews).addAttachment(info,
                        false);
                runOnUiThread(new AttachmentAddNotifier(this, readerViews));
            }
            // Posted once for every row, flagged or not.
            runOnUiThread(new AttachmentAddNotifierTask(this, readerViews));
        }
        
        // Posted once after the loop, when the list is complete.
        runOnUiThread(new AttachmentCountUpdater(this,
                readerViews,
                mailInfo));
    }
    
    /**
     * Every view change is posted through runOnUiThread. Attachment and
     * inline parts are skipped. A text/html part without a file name takes precedence over any
     * other text part. When several parts match, the last one read wins.
     */
    private void loadMessageBody(ReaderViewHolder readerViews,
            ReaderState mailInfo, int position) {
        
        if (ReaderState.getMessageUri(mailInfo) == null) {
            return;
        }
        
        // Posted before the cursor check, so the page is cleared even when the cursor is missing
        // or closed.
        runOnUiThread(new ReaderClearViewsTask(this, readerViews));
        
        if ((ReaderState.getCursor(mailInfo) == null)
                || (ReaderState.getCursor(mailInfo).isClosed())) {
            return;
        }
        
        // Rewinds the shared part cursor so each call reads every part from the first.
        ReaderState.getCursor(mailInfo).moveToPosition(-1);
        
        String htmlText = null;
        String plainText = null;
        while (ReaderState.getCursor(mailInfo).moveToNext()) {
            long id =
                    ReaderState.getCursor(mailInfo)
                            .getLong(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("_id"));
            String charset =
                    ReaderState.getCursor(mailInfo)
                            .getString(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("charSet"));
            String mimeType =
                    ReaderState.getCursor(mailInfo)
                            .getString(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("mimeType"))
                            .toLowerCase(Locale.ENGLISH);
            String fileName =
                    ReaderState.getCursor(mailInfo)
                            .getString(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("fileName"));
            long messageAccount =
                    ReaderState.getCursor(mailInfo)
                            .getLong(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("account"));
            FlagSet flagMask =
                    new FlagSet(ReaderState.getCursor(mailInfo)
                            .getInt(ReaderState.getCursor(mailInfo)
                                    .getColumnIndexOrThrow("flags")));
            if (flagMask.hasFlag(ItemFlag.Bit11)
                    || flagMask.hasFlag(ItemFlag.Bit27)) {
                continue;
            }
            
            // Built from the row's own account column, so parts resolve under their own account in
            // the cross-account view.
            Uri messagePartUri =
                    PartUris.getMessagePartUri(messageAccount,
                            ReaderState.getMessageId(mailInfo),
                            id);
            // HTML goes through readTextFile, which reads the file whole; plain text goes through
            // readMailText, which limits the length for accounts that are not version 2.
            if (mimeType.contains("text/html") && TextUtils.isEmpty(fileName)) {
                htmlText = readTextFile(messagePartUri, charset);
            } else if ((mimeType.contains("text/"))
                    && (TextUtils.isEmpty(fileName))) {
                plainText = readMailText(messagePartUri, charset, accountFlag);
            }
        }
        
        // When no html part has text, ReaderLoadTask2 receives plainText, which is null when no
        // plain part was found and may be empty.
        if (!TextUtils.isEmpty(htmlText)) {
            runOnUiThread(new ReaderLoadTask(this,
                    htmlText,
                    readerViews,
                    mailInfo,
                    position));
        } else {
            if (!TextUtils.isEmpty(plainText)) {
                // Escapes markup, then turns line breaks into tags so the text can go through the
                // same WebView path. For example, "a<b\nc" becomes "<p>a&lt;b<br>c</p>".
                plainText = TextUtils.htmlEncode(plainText).replace("\n", "<br>").trim();
                plainText = "<p>" + plainText + "</p>";
            }
            runOnUiThread(new ReaderLoadTask2(this,
                    plainText,
                    readerViews,
                    mailInfo,
                    position));
        }
    }
    
    private void loadContacts(ReaderViewHolder readerViews,
            ReaderState mailInfo, boolean reset) {
        // The reset is posted first, so the buttons added below land in an emptied layout.
        runOnUiThread(new LayoutResetTask(this, readerViews));
        int index;
        
        int toCount = ReaderState.getToList(mailInfo).size();
        // number of contact buttons added so far over both lists
        int shownCount = 0;
        // With reset false every To and Cc address gets a button. With reset true, 15 To and 10
        // Cc: all 15 To are added, the Cc section is shown, 5 Cc bring the count to 20, the total
        // 25 differs from 20, so AddViewRunnable is posted and the method returns. With 20 To and
        // no Cc nothing extra is posted.
        for (index = 0; index < toCount; index++) {
            // Each button is built on the calling thread but added through runOnUiThread; the
            // activity as listener opens the dialog of onClick.
            ContactButton contactButton = new ContactButton(this);
            contactButton.setMailAddress((EmailAddress) ReaderState
                    .getToList(mailInfo).get(index));
            contactButton.setOnClickListener(this);
            runOnUiThread(new ContactViewAdder(this,
                    readerViews,
                    contactButton));
            shownCount++;
            // The method returns here, before the Cc section, whenever 20 To buttons have been
            // added; the total of both lists decides whether the extra view is needed.
            if (reset && shownCount >= 20) {
                if ((toCount + ReaderState.getCcList(mailInfo).size()) != 20) {
                    runOnUiThread(new ReaderViewSwapper(this,
                            readerViews,
                            mailInfo));
                }
                return;
            }
        }
        
        int ccCount = ReaderState.getCcList(mailInfo).size();
        if (ccCount > 0) {
            // The Cc section is shown only when there is at least one Cc address.
            runOnUiThread(new ShowViewRunnable(this, readerViews));
        }
        for (index = 0; index < ccCount; index++) {
            ContactButton contactButton = new ContactButton(this);
            contactButton.setMailAddress((EmailAddress) ReaderState
                    .getCcList(mailInfo).get(index));
            contactButton.setOnClickListener(this);
            runOnUiThread(new ContactButtonAdder(this,
                    readerViews,
                    contactButton));
            shownCount++;
            if (reset && shownCount >= 20) {
                if ((toCount + ccCount) != 20) {
                    runOnUiThread(new AddViewRunnable(this,
                            readerViews,
                            mailInfo));
                }
                return;
            }
        }
    }
    
    /**
     * Flips the star between 0 and 1. The image and the MailSession value change only when
     * MessageUtil.setStar reports more than zero changed rows, so a failed update leaves the
     * screen matching the stored value.
     */
    private void toggleStar(ReaderViewHolder readerViews,
            MailSession messageInfo) {
        if (MailSession.getStar(messageInfo) == 1) {
            int starChange =
                    MessageUtil.setStar(resolver,
                            MailSession.getMessageId(messageInfo),
                            false);
            if (starChange > 0) {
                ReaderViewHolder.getAttachmentIcon(readerViews)
                        .setImageResource(R.drawable.btn_star_big_buttonless_off);
                MailSession.setStar(messageInfo, 0);
            }
        } else {
            int starChange =
                    MessageUtil.setStar(resolver,
                            MailSession.getMessageId(messageInfo),
                            true);
            if (starChange > 0) {
                ReaderViewHolder.getAttachmentIcon(readerViews)
                        .setImageResource(R.drawable.btn_star_big_buttonless_on);
                MailSession.setStar(messageInfo, 1);
            }
        }
    }
    
    /**
     * Configures the page's WebView, attaches it to the container at full size (-1 is
     * MATCH_PARENT) and loads html. With null html the view is still set up and attached, but
     * nothing is loaded and the loading view is left as it is.
     */
    private void showMessageBody(String html, ReaderViewHolder readerViews,
            ReaderState mailInfo, int position) {
        ExtendedWebView.enablePlatformNotifications();
        ReaderViewHolder.getWebView(readerViews).setVerticalScrollBarEnabled(true);
        ReaderViewHolder.getWebView(readerViews).setVerticalScrollbarOverlay(true);
        ReaderViewHolder.getWebView(readerViews).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = ReaderViewHolder.getWebView(readerViews).getSettings();
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            // hide the zoom buttons through reflection, the method is missing on older platforms
            try {
                settings.getClass()
                        .getMethod("setDisplayZoomControls", boolean.class)
                        .invoke(settings, false);
            } catch (Exception e) {
            }
        }
        settings.setPluginsEnabled(false);
        settings.setSaveFormData(false);
        settings.setUseDoubleTree(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLightTouchEnabled(true);
        // Tablets get the smallest text size, other devices the normal one.
        if (MailUtil.isTablet(this)) {
            settings.setTextSize(WebSettings.TextSize.SMALLEST);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        ReaderViewHolder.getWebViewContainer(readerViews).addView(
                ReaderViewHolder.getWebView(readerViews),
                new LinearLayout.LayoutParams(-1, -1));
        if (html != null) {
            // The loading view is shown and the view marked not ready before loading starts;
            // ReaderChromeClient is given the same holder.
            ReaderViewHolder.getLoadingView(readerViews).setVisibility(View.VISIBLE);
            ReaderViewHolder.getWebView(readerViews).setViewIsReady(false);
            ReaderViewHolder.getWebView(readerViews).setWebChromeClient(
                    new ReaderChromeClient(this, readerViews));
            // A file base url, so the inline images, saved as local files, may load; an empty
            // history url; the content is given as UTF-8, matching the default encoding set above.
            ReaderViewHolder.getWebView(readerViews).loadDataWithBaseURL("file:///",
                    html,
                    "text/html",
                    "utf-8",
                    "");
        }
    }
    
    /**
     * Runs only for unread messages. It sets the read flag and writes it before the server sync.
     * The sync is skipped when the message has no uidl. Long.valueOf
     * throws NumberFormatException here for a non-numeric uidl, because nothing catches it.
     */
    private void markAsRead(ReaderState mailInfo) {
        // The in-memory mask gains Bit0 first, so the value written below is the full updated flag
        // set.
        if (!ReaderState.getFlagMask(mailInfo).hasFlag(ItemFlag.Bit0)) {
            ReaderState.getFlagMask(mailInfo).addFlag(ItemFlag.Bit0);
            MessageUtil.updateFlags(resolver,
                    ReaderState.getMessageUri(mailInfo),
                    ReaderState.getFlagMask(mailInfo).getFlags(),
                    true);
            String uidl =
                    MessageUtil.getUidlOfMessage(resolver,
                            ReaderState.getMessageId(mailInfo));
            if (uidl != null) {
                long[] uidArray = new long[] { Long.valueOf(uidl) };
                String name =
                        getMessageFolderName(ReaderState.getAccountId(mailInfo));
                MailTaskDispatcher.getInstance(context)
                        .syncReadStatus(null,
                                ReaderState.getAccountId(mailInfo),
                                true,
                                true,
                                false,
                                uidArray,
                                name);
            }
            // Runs whether or not the sync was sent, clearing the notifications of the message's
            // account.
            NotifyCenter.getInstance(this)
                    .cancelAllForAccount(ReaderState.getAccountId(mailInfo));
        }
    }
    
    /**
     * Fills a page header from the MailSession: star image and its visibility, which depends on
     * folderType, sender button, date line and the avatar view shown for Bit17.
     */
    private void bindMessageHeader(ReaderViewHolder readerViews,
            MailSession messageInfo) {
        if (MailSession.getStar(messageInfo) == 1) {
            ReaderViewHolder.getAttachmentIcon(readerViews)
                    .setImageResource(R.drawable.btn_star_big_buttonless_on);
        } else {
            ReaderViewHolder.getAttachmentIcon(readerViews)
                    .setImageResource(R.drawable.btn_star_big_buttonless_off);
        }
        
        if (MailTypeRules.isOutboxType(folderType)) {
            ReaderViewHolder.getAttachmentIcon(readerViews).setVisibility(View.VISIBLE);
        } else {
            ReaderViewHolder.getAttachmentIcon(readerViews).setVisibility(View.GONE);
        }
        
        if (MailSession.getSender(messageInfo) != null) {
            ReaderViewHolder.getContactButton(readerViews).setMailAddress(
                    MailSession.getSender(messageInfo));
        } else {
            ReaderViewHolder.getContactButton(readerViews).setVisibility(View.GONE);
        }
        
        // reader_date_text gets five arguments in this order: year, month, day of month, day of
        // week and the clock text from MailUtil.formatClock.
        String timeString =
                String.format(getString(R.string.reader_date_text),
                        MailUtil.getYear(MailSession
                                .getDate(messageInfo)),
                        MailUtil.getMonth(MailSession
                                .getDate(messageInfo)),
                        MailUtil.getDayOfMonth(MailSession
                                .getDate(messageInfo)),
                        MailUtil.getDayOfWeek(MailSession
                                .getDate(messageInfo)),
                        MailUtil.formatClock(context,
                                MailSession.getDate(messageInfo)));
        ReaderViewHolder.getBodyText(readerViews).setText(timeString);
        
        // Touches inside the 100 by 40 pixel rectangle from (-50,-20) to (50,20), in the layout's
        // coordinates, are forwarded to the star image.
        ReaderViewHolder
                .getAttachmentsLayout(readerViews)
                .setTouchDelegate(
                        new TouchDelegate(new Rect(-50, -20, 50, 20),
                                ReaderViewHolder.getAttachmentIcon(readerViews)));
        
        if (MailSession.getFlags(messageInfo).hasFlag(ItemFlag.Bit17)) {
            ReaderViewHolder.getAvatarView(readerViews).setVisibility(View.VISIBLE);
        } else {
            ReaderViewHolder.getAvatarView(readerViews).setVisibility(View.GONE);
        }
    }
    
    /**
     * Uses the label text as the toggle state: when it reads hide_to_cc the recipient area
     * collapses, otherwise it opens. The footer and action layouts show only when their wrap
     * layout holds more than one child.
     */
    private void toggleCcView(ReaderViewHolder views,
            MailSession messageInfo) {
        if (ReaderViewHolder.getSubjectText(views).getText()
                .equals(getText(R.string.hide_to_cc))) {
            ReaderViewHolder.getSubjectText(views).setText(R.string.show_to_cc);
            ReaderViewHolder.getBodyLayout(views).setVisibility(View.GONE);
        } else {
            ReaderViewHolder.getSubjectText(views).setText(R.string.hide_to_cc);
            ReaderViewHolder.getBodyLayout(views).setVisibility(View.VISIBLE);
            if (ReaderViewHolder.getToWrapLayout(views).getChildCount() > 1) {
                ReaderViewHolder.getFooterLayout(views).setVisibility(View.VISIBLE);
            } else {
                ReaderViewHolder.getFooterLayout(views).setVisibility(View.GONE);
            }
            
            if (ReaderViewHolder.getCcWrapLayout(views).getChildCount() > 1) {
                ReaderViewHolder.getActionLayout(views).setVisibility(View.VISIBLE);
            } else {
                ReaderViewHolder.getActionLayout(views).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * The adapter starts with no cursor. mailHome must already be set, since four of its buttons
     * are wired here; folder type 3 hides three of them and any other type shows them.
     */
    private void setupPager() {
        pagerAdapter = new ReaderCursorAdapter(this, null, this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        
        if (folderType == 3) {
            mailHome.createSimChangedDialog().setVisibility(View.GONE);
            mailHome.startSystemReset().setVisibility(View.GONE);
            mailHome.createResetProgressDialog().setVisibility(View.GONE);
        } else {
            mailHome.createSimChangedDialog().setVisibility(View.VISIBLE);
            mailHome.startSystemReset().setVisibility(View.VISIBLE);
            mailHome.createResetProgressDialog().setVisibility(View.VISIBLE);
        }
        
        mailHome.createSimChangedDialog().setOnClickListener(clickListener);
        mailHome.startSystemReset().setOnClickListener(clickListener);
        mailHome.createResetProgressDialog().setOnClickListener(clickListener);
        mailHome.createVerifyProgressDialog().setOnClickListener(clickListener);
    }
    
    private void findViewPager() {
        pager = (WebViewPager) findViewById(R.id.view_pager);
    }
    
    /**
     * Returns the uid of a message as an array of zero or one element. Any exception, such as
     * NumberFormatException from a null or non-numeric uidl, leaves it empty; uidl "123" gives
     * {123}.
     */
    private long[] getIdArray(long messageId) {
        List uidList = new ArrayList();
        try {
            String uidl = MessageUtil.getUidlOfMessage(resolver, messageId);
            uidList.add(Long.valueOf(uidl));
        } catch (Exception e) {
            
        }
        
        long[] ids = new long[uidList.size()];
        for (int i = 0; i < uidList.size(); i++) {
            ids[i] = (Long) uidList.get(i);
        }
        return ids;
    }
    
    /**
     * Opens the composer with sub_action 4.
     */
    private void editDraft() {
        startComposer(true);
    }
    
    /**
     * Runs validateAndRun, which may show the download dialog instead of the composer, then clears
     * the account's notifications either way.
     */
    private void sendReply() {
        validateAndRun();
        NotifyCenter.getInstance(this)
                .clearAccountNotifications(MailSession.getAccountId(messageInfo));
    }
    
    /**
     * Dialog id 4 is built once by onCreateDialog and reused by showDialog; onPrepareDialog is
     * empty, so the checkbox keeps its state from the last showing.
     */
    private final void showDeleteDialog() {
        showDialog(4);
    }
    
    /**
     * assistantNum counts the addresses past the 20 that loadContacts shows: 15 To and 10 Cc give
     * 5. ReaderClickListener gets that count with the page's views and state.
     */
    private Button createMoreButton(ReaderViewHolder readerViews, ReaderState mailInfo) {
        int assistantNum =
                ReaderState.getToList(mailInfo).size()
                        + ReaderState.getCcList(mailInfo).size() - 20;
        Button button = new Button(this);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.text_medium));
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setHeight((int) getResources().getDimension(R.dimen.from_container_height));
        button.setBackgroundResource(R.drawable.contact_button_color_selector);
        button.setText("...");
        button.setOnClickListener(new ReaderClickListener(this,
                assistantNum,
                readerViews,
                mailInfo));
        return button;
    }
    
    /**
     * Returns the _data column of the first row the uri gives. An empty string comes back when
     * there is no row or anything throws, including a null cursor or a missing column; the cursor
     * is closed in every case.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (!cursor.moveToNext()) {
                return "";
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    }
    
    /**
     * Only the ContactButtons from loadContacts are given this listener, so the cast holds for
     * them. The dialog is titled with the plain address and lists getNoRemoveItems;
     * ComposeClickListener handles the choice.
     */
    @Override
    public void onClick(View view) {
        ContactButton contactButton = (ContactButton) view;
        EmailAddress mailAddress = contactButton.getMailAddress();
        AlertDialog alertDialog =
                new AlertDialog.Builder(this)
                        .setTitle(mailAddress.toPlainText())
                        .setItems(contactButton.getNoRemoveItems(),
                                new ComposeClickListener(this,
                                        contactButton,
                                        mailAddress))
                        .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
    
    /**
     * mailHome is fetched before setupPager uses it, the layout is set before findViewPager, and
     * initData runs before setupPager, which reads folderType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        mailHome = PeMailHome.checkAccount();
        mailListActivity = PeMailListActivity.getInstance();
        mailHome.getMailListBar().setVisibility(View.VISIBLE);
        setContentView(R.layout.pe_reader_viewpager);
        initData(savedInstanceState);
        findViewPager();
        setupPager();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Delete confirmation with a checkbox whose checked state makes deleteCurrentMessage
        // choose a server sync over local records. That same checkbox instance goes to
        // ReaderCheckListener for the OK button.
        case 4:
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Padding is in pixels, 14 on the left only.
            layout.setPadding(14, 0, 0, 0);
            TextView textView = new TextView(this);
            textView.setText(R.string.question_delete_mails_confirm_local);
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(R.string.question_delete_mails_confirm_web);
            checkBox.setTextSize(16);
            checkBox.setTextColor(Color.WHITE);
            layout.addView(textView);
            layout.addView(checkBox);
            dialog =
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.question_delete_mails_confirm)
                            .setView(layout)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setPositiveButton(R.string.dialog_ok,
                                    new ReaderCheckListener(this, checkBox))
                            .create();
            break;
        
        case 11:
            dialog = createLoadingDialog();
            break;
        
        // ProgressDialog.show displays the dialog at once, while building it.
        case 12:
            dialog =
                    ProgressDialog
                            .show(this,
                                    null,
                                    getString(R.string.dialog_att_wait_messsage));
            break;
        
        case 5:
            dialog =
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_title_alert)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(R.string.error_sdcard_not_ready)
                            .setNegativeButton(R.string.dialog_ok, null)
                            .create();
            break;
        
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    /**
     * Spinner dialog for id 11 that the user cannot cancel, by key or by touching outside.
     */
    private Dialog createLoadingDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIcon(R.drawable.ic_notify_sync);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(null);
        dialog.setMessage(getString(R.string.reader_load_address));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    @Override
    protected void onDestroy() {
        // Token 0 is the message query from initData; cancelling it first keeps a late result from
        // arriving during teardown.
        queryHandler.cancelOperation(0);
        if (attachmentListener != null) {
            // Cancels only the callbacks registered with this activity's attachmentListener, for
            // every part AttachmentManager holds.
            for (MailPart attachment : AttachmentManager
                    .getInstance(this).getAll()) {
                MailTaskDispatcher.getInstance(this)
                        .cancelTaskWithCallback(attachment.partIndex, attachmentListener);
            }
        }
        // Under lockObject the adapter lets go of its cursor before the cursor is closed, and
        // destroyed turns true in the same block, so a helper holding the lock sees either an open
        // cursor or destroyed set.
        synchronized (lockObject) {
            pagerAdapter.swapCursor(null);
            pager.setAdapter(null);
            if (cursor != null) {
                cursor.close();
            }
            destroyed = true;
        }
        mailHome = null;
        mailListActivity = null;
        super.onDestroy();
    }
    
    /**
     * Opens the composer as a forward, sub_action 2, with folderId under mfolder_id and the flag
     * under forward_attachmenteditable; needs messageInfo and mailInfo.
     */
    private final void startForward(boolean dialog) {
        Intent intent = new Intent("android.intent.action.EDIT");
        intent.setClass(this, PeComposerActivity.class);
        intent.putExtra("mfolder_id", folderId);
        intent.putExtra("sub_action", 2);
        intent.putExtra("account_id", MailSession.getAccountId(messageInfo));
        intent.putExtra("message_uri",
                ReaderState.getMessageUri(mailInfo).toString());
        intent.putExtra("forward_attachmenteditable", dialog);
        startActivity(intent);
    }
    
    /**
     * When PartProviderUtil.hasFlag holds and BatchDownloader finds attachments with status 0 or
     * 1, the dialog of runTask is shown instead; otherwise the forward starts with the flag true.
     */
    private final void validateAndRun() {
        long accountId = MailSession.getAccountId(messageInfo);
        long messageId = ReaderState.getMessageId(mailInfo);
        if (PartProviderUtil.hasFlag(this, accountId, messageId)
                && BatchDownloader.hasAttachmentWithStatus(this,
                        accountId,
                        messageId,
                        0,
                        1)) {
            runTask(accountId, messageId);
            return;
        }
        startForward(true);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a current message, back cancels the notifications keyed by its uri string; the key
        // always goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mailInfo != null) {
            NotifyCenter.getInstance(this).cancelNotifications(ReaderState
                    .getMessageUri(mailInfo).toString());
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the page index written by onSaveInstanceState under the same key.
        currentPosition = savedInstanceState.getInt("current_mail_position");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_mail_position", currentPosition);
    }
    
    // Accessors used by the reader's helper classes
    
    public static View getCurrentView(PeReaderActivity activity) {
        return activity.currentView;
    }
    
    public static LayoutInflater getInflater(PeReaderActivity activity) {
        return activity.inflater;
    }
    
    public static boolean isDisplayAttlist(PeReaderActivity activity) {
        return activity.displayAttlist;
    }
    
    public static Handler getHandler(PeReaderActivity activity) {
        return activity.handler;
    }
    
    public static boolean isRefreshPending(PeReaderActivity activity) {
        return activity.refreshPending;
    }
    
    public static SparseArray getViewCache(PeReaderActivity activity) {
        return activity.viewCache;
    }
    
    public static WebViewPager getPager(PeReaderActivity activity) {
        return activity.pager;
    }
    
    /**
     * The monitor onDestroy holds during teardown.
     */
    public static byte[] getLockObject(PeReaderActivity activity) {
        return activity.lockObject;
    }
    
    public static Cursor getCursor(PeReaderActivity activity) {
        return activity.cursor;
    }
    
    public static ContentObserver getContentObserver(PeReaderActivity activity) {
        return activity.contentObserver;
    }
    
    /**
     * The setters here return the value they store.
     */
    public static long setMessageId(PeReaderActivity activity, long messageId) {
        activity.messageId = messageId;
        return messageId;
    }
    
    public static Cursor setCursor(PeReaderActivity activity, Cursor cursor) {
        activity.cursor = cursor;
        return cursor;
    }
    
    public static SparseArray setMailCache(PeReaderActivity activity, SparseArray mailCache) {
        activity.mailCache = mailCache;
        return mailCache;
    }
    
    public static View setCurrentView(PeReaderActivity activity, View currentView) {
        activity.currentView = currentView;
        return currentView;
    }
    
    public static ReaderViewHolder setReaderViews(PeReaderActivity activity, ReaderViewHolder readerViews) {
        activity.readerViews = readerViews;
        return readerViews;
    }
    
    public static List parseAddressList(PeReaderActivity activity, String addressString) {
        return activity.parseAddressList(addressString);
    }
    
    public static ReaderState setMailInfo(PeReaderActivity activity, ReaderState mailInfo) {
        activity.mailInfo = mailInfo;
        return mailInfo;
    }
    
    public static MailSession setMessageInfo(PeReaderActivity activity, MailSession messageInfo) {
        activity.messageInfo = messageInfo;
        return messageInfo;
    }
    
    /**
     * Forwards a pager scroll state to showEdgeToast.
     */
    public static void setScrollState(PeReaderActivity activity, int state) {
        activity.showEdgeToast(state);
    }
    
    public static void handleViewAction(PeReaderActivity activity, View view,
            ReaderState mailInfo) {
        activity.handleViewAction(view, mailInfo);
    }
    
    /**
     * Forwards the dialog checkbox to deleteCurrentMessage.
     */
    public static void deleteCurrentMessage(PeReaderActivity activity, CheckBox checkBox) {
        activity.deleteCurrentMessage(checkBox);
    }
    
    public static void loadAttachments(PeReaderActivity activity, ReaderViewHolder readerViews,
            ReaderState mailInfo) {
        activity.loadAttachments(readerViews, mailInfo);
    }
    
    public static void loadMessageBody(PeReaderActivity activity, ReaderViewHolder readerViews,
            ReaderState mailInfo, int position) {
        activity.loadMessageBody(readerViews, mailInfo, position);
    }
    
    public static void loadContacts(PeReaderActivity activity, ReaderViewHolder readerViews,
            ReaderState mailInfo, boolean reset) {
        activity.loadContacts(readerViews, mailInfo, reset);
    }
    
    public static void bindHeader(PeReaderActivity activity, ReaderViewHolder readerViews,
            MailSession messageInfo) {
        activity.bindMessageHeader(readerViews, messageInfo);
    }
    
    public static void showHtmlBody(PeReaderActivity activity, String html,
            ReaderViewHolder readerViews, ReaderState mailInfo, int position) {
        activity.showMessageBody(html, readerViews, mailInfo, position);
    }
    
    public static boolean isDestroyed(PeReaderActivity activity) {
        return activity.destroyed;
    }
    
    public static boolean setContactsLoaded(PeReaderActivity activity, boolean contactsLoaded) {
        activity.contactsLoaded = contactsLoaded;
        return contactsLoaded;
    }
    
    public static int setCurrentPosition(PeReaderActivity activity, int currentPosition) {
        activity.currentPosition = currentPosition;
        return currentPosition;
    }
    
    public static SparseArray setViewCache(PeReaderActivity activity, SparseArray viewCache) {
        activity.viewCache = viewCache;
        return viewCache;
    }
    
    public static Button createMoreButton(PeReaderActivity activity, ReaderViewHolder readerViews,
            ReaderState mailInfo) {
        return activity.createMoreButton(readerViews, mailInfo);
    }
    
    public static void switchStar(PeReaderActivity activity, ReaderViewHolder readerViews,
            MailSession messageInfo) {
        activity.toggleStar(readerViews, messageInfo);
    }
    
    public static void markAsRead(PeReaderActivity activity, ReaderState mailInfo) {
        activity.markAsRead(mailInfo);
    }
    
    public static boolean isContactsLoaded(PeReaderActivity activity) {
        return activity.contactsLoaded;
    }
    
    /**
     * Writes showToast; false silences the first and last toasts for the next idle state.
     */
    public static boolean setPageSettled(PeReaderActivity activity, boolean showToast) {
        activity.showToast = showToast;
        return showToast;
    }
    
    public static int setMailCount(PeReaderActivity activity, int mailCount) {
        activity.mailCount = mailCount;
        return mailCount;
    }
    
    public static ReaderQueryHandler getQueryHandler(PeReaderActivity activity) {
        return activity.queryHandler;
    }
    
    public static void toggleCcView(PeReaderActivity activity, ReaderViewHolder readerViews,
            MailSession messageInfo) {
        activity.toggleCcView(readerViews, messageInfo);
    }
    
    public static boolean setRefreshPending(PeReaderActivity activity, boolean refreshPending) {
        activity.refreshPending = refreshPending;
        return refreshPending;
    }
    
    public static int setLastPosition(PeReaderActivity activity, int lastPosition) {
        activity.lastPosition = lastPosition;
        return lastPosition;
    }
    
    public static long getAccountId(PeReaderActivity activity) {
        return activity.accountId;
    }
    
    public static void startForward(PeReaderActivity activity, boolean attachmentEditable) {
        activity.startForward(attachmentEditable);
    }
    
    public static int getFolderType(PeReaderActivity activity) {
        return activity.folderType;
    }
    
    public static boolean setDisplayAttlist(PeReaderActivity activity, boolean displayAttlist) {
        activity.displayAttlist = displayAttlist;
        return displayAttlist;
    }
    
    public static String getMessageSortType(PeReaderActivity activity) {
        return activity.messageSortType;
    }
    
    public static long getFolderId(PeReaderActivity activity) {
        return activity.folderId;
    }
    
    public static void replyMail(PeReaderActivity activity) {
        activity.replyMail();
    }
    
    public static void editDraft(PeReaderActivity activity) {
        activity.editDraft();
    }
    
    public static void sendReply(PeReaderActivity activity) {
        activity.sendReply();
    }
    
    public static void showDeleteDialog(PeReaderActivity activity) {
        activity.showDeleteDialog();
    }
    
    public static byte[] getBuffer(PeReaderActivity activity) {
        return activity.buffer;
    }
    
    public static int getCurrentPosition(PeReaderActivity activity) {
        return activity.currentPosition;
    }
    
    public static ReaderCursorAdapter getPagerAdapter(PeReaderActivity activity) {
        return activity.pagerAdapter;
    }
    
    public static ReaderState getMailInfo(PeReaderActivity activity) {
        return activity.mailInfo;
    }
    
    public static MailSession getMessageInfo(PeReaderActivity activity) {
        return activity.messageInfo;
    }
    
    public static PeMailListActivity getMailListActivity(PeReaderActivity activity) {
        return activity.mailListActivity;
    }
    
    public static PeMailHome getMailHome(PeReaderActivity activity) {
        return activity.mailHome;
    }
    
    public static Resources getReaderResources(PeReaderActivity activity) {
        return activity.resources;
    }
    
    public static List getMessageList(PeReaderActivity activity) {
        return activity.messageList;
    }
    
    public static ContentResolver getResolver(PeReaderActivity activity) {
        return activity.resolver;
    }
    
    public static ReaderHandler getDownloadListener(PeReaderActivity activity) {
        return activity.downloadListener;
    }
    
    public static ReaderViewHolder getReaderViews(PeReaderActivity activity) {
        return activity.readerViews;
    }
    
    public static int getLastPosition(PeReaderActivity activity) {
        return activity.lastPosition;
    }
    
    public static SparseArray getMailCache(PeReaderActivity activity) {
        return activity.mailCache;
    }
    
    public static long getMessageId(PeReaderActivity activity) {
        return activity.messageId;
    }
    
    /**
     * Writes currentPosition, the same field as setCurrentPosition.
     */
    public static int setCurrentPage(PeReaderActivity activity, int currentPosition) {
        activity.currentPosition = currentPosition;
        return currentPosition;
    }
    
    public static int getCurrentPage(PeReaderActivity activity) {
        return activity.currentPosition;
    }
    
    /**
     * Returns buffer, the same array as getBuffer; onDestroy synchronizes on lockObject, which
     * getLockObject returns.
     */
    public static byte[] getLock(PeReaderActivity activity) {
        return activity.buffer;
    }
    
    /**
     * Same field as setMailInfo.
     */
    public static ReaderState setReaderState(PeReaderActivity activity, ReaderState mailInfo) {
        activity.mailInfo = mailInfo;
        return mailInfo;
    }
    
    public static ReaderState getReaderState(PeReaderActivity activity) {
        return activity.mailInfo;
    }
    
    /**
     * Same field as setMessageInfo.
     */
    public static MailSession setMailSession(PeReaderActivity activity, MailSession messageInfo) {
        activity.messageInfo = messageInfo;
        return messageInfo;
    }
    
    public static MailSession getMailSession(PeReaderActivity activity) {
        return activity.messageInfo;
    }
    
    /**
     * Makes a page chosen by a swipe the current one, as bindMailView does for the page bound at
     * the current position: its views become the reader's views and the message is marked read.
     */
    public static void applyReaderState(PeReaderActivity activity, ReaderState mailInfo) {
        activity.readerViews = ReaderState.getViewHolder(mailInfo);
        activity.markAsRead(mailInfo);
    }
    
    public static Context getContext(PeReaderActivity activity) {
        return activity.context;
    }
    
    /**
     * Same list as getMessageList.
     */
    public static List getPromptedIds(PeReaderActivity activity) {
        return activity.messageList;
    }
    
    /**
     * Same call as showHtmlBody.
     */
    public static void loadPage(PeReaderActivity activity, String html,
            ReaderViewHolder readerViews, ReaderState mailInfo, int position) {
        activity.showMessageBody(html, readerViews, mailInfo, position);
    }
    
}
