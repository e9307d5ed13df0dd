package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.synolor.pehd.PeApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务分发表
 */
public class MailTaskDispatcher {

    /**
     * Kept for the life of the singleton; later getInstance calls do not replace it.
     */
    private Context context;
    /**
     * Starts at 1 so every id issued here stays apart from the -1 that the public methods return
     * when they refuse a request.
     */
    private AtomicInteger requestIdCounter;

    private static MailTaskDispatcher instance;

    private static final Logger log = Logger.create("TaskDispatcher");

    private static int[] statusCodes = {100, 200, 210, 310};


    /**
     * Creates a MailTaskDispatcher singleton instance for application
     */
    private MailTaskDispatcher(Context context) {
        this.context = context;
        requestIdCounter = new AtomicInteger(1);
    }


    /**
     * Synchronized so two first callers cannot build two instances. Only the first caller's
     * context is kept; the context passed on later calls is ignored.
     */
    public synchronized static MailTaskDispatcher getInstance(Context context) {

        if (instance == null) {
            instance = new MailTaskDispatcher(context);
        }

        return instance;
    }


    /**
     * Builds the task info spec to exec the task
     *
     * @param accountId The account id
     * @return The task info, or null if the account does not exist
     */
    private MailInfo buildTaskInfo(long accountId) {

        MailInfo taskInfo = null;
        ContentResolver resolver = context.getContentResolver();
        AccountUtil.getRootAccountId(resolver);
        MailAccount account = AccountUtil.getAccount(resolver, accountId);

        if (account != null) {
            taskInfo = new MailInfo();
            taskInfo.account = account.getUserName();
            taskInfo.folderName = account.getPassword();
            taskInfo.subject = account.getInServer();
            taskInfo.type = account.getInPort();
            taskInfo.flagged = false;
            taskInfo.displayName = account.getOutServer();
            taskInfo.level = account.getOutPort();
            taskInfo.read = false;
            taskInfo.extra = null;
            taskInfo.count = 5;
            // determine the task type
            taskInfo.state = resolveTaskType(accountId);
        }

        return taskInfo;
    }


    /**
     * Resolves the type of fetch message task.
     *
     * @param accountId The account id
     * @return The message fetch task type
     */
    private int resolveTaskType(long accountId) {

        // The id is not consulted, so every account gets 310.
        int taskType = 310;

        return taskType;
    }


    /**
     * Fetches the latest messages for specified account, the related information will be
     * posted to attached callback during the task lifetime, through the request id
     * you can control the message flow
     *
     * @param callback The task callback object
     * @return int The request id
     */
    public int fetchLatestMail(final TaskCallback callback) {

        MailInfo task = null;
        // -1 means no root account is set, and that -1 is handed back to the caller in place of a
        // request id.
        long accountId = AccountUtil.getRootAccountId(context.getContentResolver()); //获取主账户id
        if (accountId == -1) {
            //account is not setting
            return -1;
        }
        task = AccountUtil.getAccountInfo(accountId);

        // Screen size comes from the application context, not the context held by this dispatcher.
        WindowManager windowManager = (WindowManager) PeApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        ContentValues values = new ContentValues();
        values.put("extmail_screen_width", screenWidth);
        values.put("extmail_screen_height", screenHeight);

        RecordInfo record = new RecordInfo();
        record.source = task;
        record.values = values;
        // timestamp carries the account id on every record built here; ReadFlagTask reads it back
        // as the account id.
        record.timestamp = accountId;
        // folderId differs per public method: 8 latest, 21 body, 2 messages, 1 folder mails, 19/20
        // sync, 12 background, 16 typed, 6 part download, 5 headers.
        record.folderId = 8;
        // type holds the request id returned to the caller and later copied into each TaskEvent.
        record.type = requestIdCounter.getAndIncrement();

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }

    /**
     * 正文页面
     * 获取实时消息全文
     *
     * @param callback The task callback object
     * @param accountId The account id
     * @return The request id
     */
    public int fetchMailBody(final TaskCallback callback, long accountId) {

        MailInfo task = AccountUtil.getAccountInfo(accountId);

        if (task == null) {
            return -1;
        }

        RecordInfo record = new RecordInfo();
        record.source = task;
        // Writes into the object returned by getAccountInfo.
        record.source.count = 4;
        record.folderId = 21;
        record.timestamp = accountId;
        record.type = requestIdCounter.getAndIncrement();

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }

    /**
     * Fetches all messages for specified account, the related information will be
     * posted to attached callback during the task lifetime, through the request id
     * you can control the message flow
     *
     * @param callback The task callback object
     * @param accountId The account id
     * @param backend using background or user task
     * @return The request id
     */
    public int fetchMessages(final TaskCallback callback, long accountId, boolean backend) {

        // Checked before the account lookup, so an account with no messages returns -1 without
        // building any task info.
        if (!MessageUtil.hasFolderMessages(context.getContentResolver(), accountId)) {
            return -1;
        }

        MailInfo task = buildTaskInfo(accountId);

        if (task == null) {
            return -1;
        }

        // buildTaskInfo returned non-null only because this same lookup found the account a moment
        // earlier.
        MailAccount mailAccount = AccountUtil.getAccount(context.getContentResolver(), accountId);

        ContentValues taskArgs = new ContentValues();
        // The backend flag is stored under the foreground key unchanged.
        taskArgs.put("option_foreground", backend);
        taskArgs.put("mail_from", mailAccount.getMailAddress());
        taskArgs.put("Compress", "YES");

        RecordInfo record = new RecordInfo();
        record.source = task;
        record.values = taskArgs;
        record.timestamp = accountId;
        record.folderId = 2;
        record.type = requestIdCounter.getAndIncrement();
        // Matches the count buildTaskInfo already set.
        record.source.count = 5;

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }


    /**
     * http请求2
     * 获取公共文件夹列表
     *
     * @param callback The task callback object
     * @param accountId The account id
     * @param backend run in foreground
     * @param sort The account title
     * @param uidl 2 to fetch history mails
     * @param folderName The folder id
     * @return The request id
     */
    public int fetchFolderMails(final TaskCallback callback, long accountId, boolean backend, String sort, int uidl, String folderName) {

        // Three guards in a row, each returning -1: account info, primary account, then existence
        // of folders.
        MailInfo task = AccountUtil.getAccountInfo(accountId);
        if (task == null) {
            return -1;
        }
        //只有主账户才能获取公共文件夹
        if (!AccountUtil.isPrimaryAccount(accountId)) {
            return -1;
        }

        if (!MailFolders.hasFolders(accountId)) {
            return -1;
        }

        String strFormat = MailUtil.getBodyFormat(accountId, context);
        int mailType = MailUtil.queryMailType(accountId, context);
        ContentValues taskArgs = new ContentValues();
        taskArgs.put("option_foreground", backend);
        taskArgs.put("account_title", sort);
        taskArgs.put("fetch_mode", mailType);
        taskArgs.put("CONTENT_ID", 0);
        taskArgs.put("CONVERT_TYPE", strFormat);
        taskArgs.put("COMPRESS", "YES");
        // Only a uidl of exactly 2 requests history mails; any other value sends false.
        taskArgs.put("fetchHistMails", uidl == 2);
        taskArgs.put("num", 25);

        // The uidl argument is added only when the folder resolves to an id other than -1 and a
        // base uid exists for it. Otherwise the key is absent.
        long folderId = MailFolders.getFolderIdByBaseFolder(accountId, folderName);
        if (folderId != -1) {
            String uid = MessageUtil.getBaseUidl(accountId, folderId);
            if (uid != null) {
                taskArgs.put("uidl", uid);
            }
        }
        // The folder name string is sent under this key, not the numeric id looked up above.
        taskArgs.put("folderid", folderName);

        RecordInfo record = new RecordInfo();
        record.source = task;
        record.values = taskArgs;
        record.timestamp = accountId;
        record.folderId = 1;
        record.type = requestIdCounter.getAndIncrement();

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }

    /**
     * http请求3
     * 获取文件夹中邮件
     *
     * @param callback The task callback object
     * @param accountId The account id
     * @param backend run in foreground
     * @param sort The account title
     * @param uidl The folder name
     * @param isHistory whether history mails are fetched
     * @return The request id
     */
    public int fetchFolderWithHistory(final TaskCallback callback, long accountId, boolean backend, String sort, String uidl, boolean isHistory) {

        MailInfo task = AccountUtil.getAccountInfo(accountId);
        if (task == null) {
            return -1;
        }

        // Set only after the null check, unlike fetchMailBody.
        task.count = 4;
        long folderId = MailFolders.getFolderIdByName(PeApplication.appContext.getContentResolver(), accountId, uidl);

        MailUtil.getBodyFormat(accountId, context);
        int mailType = MailUtil.queryMailType(accountId, context);
        ContentValues taskArgs = new ContentValues();
        taskArgs.put("option_foreground", backend);
        taskArgs.put("account_title", sort);
        taskArgs.put("fetch_mode", mailType);
        taskArgs.put("fetch_folder_name", uidl);
        taskArgs.put("key_is_history", isHistory);
        taskArgs.put("CONTENT_ID", 0);
        taskArgs.put("CONVERT_TYPE", "txt");

        RecordInfo record = new RecordInfo();
        record.source = task;
        record.values = taskArgs;
        record.timestamp = accountId;
        record.folderId = 1;
        record.type = requestIdCounter.getAndIncrement();
        // messageId carries the folder id on this record.
        record.messageId = folderId;

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }

    /**
     * Fetches the message for specified account and message id, the related info will be
     * posted to attached callback during the task lifetime, through the request id
     * you can control the message flow
     *
     * @param callback  The task callback object
     * @param accountId The account id
     * @param msgId     The message id
     * @return The request id
     */
    public int prepareAndFetch(final TaskCallback callback, long accountId, long msgId) {

        ContentResolver resolver = context.getContentResolver();
        Uri msgUri = MessageUris.getMessageUri(accountId, msgId);
        // Looks up the folder of type 2, the same value passed to moveToFolder.
        long targetId = MailFolders.getFolderIdByType(resolver, accountId, 2);

        // first move the message
        MessageUtil.moveToFolder(resolver, msgUri, targetId, 2);
        // then fetch the messages
        int requestId = fetchMessages(callback, accountId, true);
        // The move has already happened, even when fetchMessages returns -1 because the folder is
        // empty or the account is missing.
        return requestId;
    }

    /**
     * sync mail's read status from database to server
     *
     * @param callback   The task callback object
     * @param accountId  The account id
     * @param syncRead   sync the read flag to serv
     * @param read       the read status of message
     * @param syncDelete sync delete the messages from server
     * @param uids       The message uids
     * @param folder     The folder name
     */
    public void syncReadStatus(final TaskCallback callback, long accountId, boolean syncRead, boolean read, boolean syncDelete, long[] uids, String folder) {

        // -1 and an empty or null uid array submit nothing. No request id is returned, so callers
        // cannot track these tasks.
        if (accountId == -1) {
            return;
        }

        if (uids == null || uids.length <= 0) {
            return;
        }

        // Account id 0 fans out over all current accounts. Each account whose uids match gets its
        // own task carrying only its subset.
        if (accountId == 0) {
            List<AttachmentRecord> records = new ArrayList<AttachmentRecord>();
            int type = MailFolders.getFolderTypeByName(folder);
            List<Long> accountIds = AccountUtil.getCurrentAccountIds(PeApplication.appContext.getContentResolver());
            for (long id : accountIds) {
                long[] ids = MessageUtil.findUidsIn(uids, id, folder);
                if (ids != null) {
                    AttachmentRecord rd = new AttachmentRecord(this);
                    rd.id = id;
                    rd.name = MailFolders.getFolderNameByType(id, type);
                    rd.ids = ids;
                    records.add(rd);
                }
            }

            if (records.size() > 0) {
                for (AttachmentRecord rd : records) {
                    ContentValues taskArgs = new ContentValues();
                    long id = rd.id;
                    MailInfo task = AccountUtil.getAccountInfo(id);
                    RecordInfo record = new RecordInfo();
                    record.source = task;
                    record.timestamp = id;
                    record.type = requestIdCounter.getAndIncrement();
                    record.source.count = 4;
                    taskArgs.put("fetch_folder_name", rd.name);

                    // extra holds the uid subset for this account.
                    record.extra = rd.ids;

                    // syncRead wins when both flags are true. With neither flag set, folderId
                    // keeps its default and no sync keys are put.
                    if (syncRead) {
                        record.folderId = 19;
                        taskArgs.put("key_sync_read", read);  // from message read to server
                        taskArgs.put("key_sync_delete", false);
                    } else if (syncDelete) {
                        record.folderId = 20;
                        taskArgs.put("key_sync_read", read);  // from message read to server
                        taskArgs.put("key_sync_delete", true);
                    }

                    record.values = taskArgs;

                    BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

                    TaskEngine engine = TaskEngine.getInstance(context);

                    engine.submit(backgroundTask, false);
                }
            }

        } else {
            ContentValues taskArgs = new ContentValues();
            MailInfo task = AccountUtil.getAccountInfo(accountId);
            if (task == null) {
                return;
            }
            RecordInfo record = new RecordInfo();
            record.source = task;
            record.timestamp = accountId;
            record.type = requestIdCounter.getAndIncrement();
            record.source.count = 4;
            taskArgs.put("fetch_folder_name", folder);

            record.extra = uids;

            if (syncRead) {
                record.folderId = 19;
                taskArgs.put("key_sync_read", read);  // from message read to server
                taskArgs.put("key_sync_delete", false);
            } else if (syncDelete) {
                record.folderId = 20;
                taskArgs.put("key_sync_read", read);  // from message read to server
                taskArgs.put("key_sync_delete", true);
            }

            record.values = taskArgs;

            BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

            TaskEngine engine = TaskEngine.getInstance(context);

            engine.submit(backgroundTask, false);
        }
    }

    /**
     * @param callback      The task callback object
     * @param accountInfo   The account info
     * @param isAsy         passed to the task engine on submit
     * @param bdelayed      the pending flag of the task
     * @return The requested task id
     */
    public int startBackgroundTask(TaskCallback callback, MailInfo accountInfo, boolean isAsy, boolean bdelayed) {

        RecordInfo record = new RecordInfo();
        record.source = accountInfo;
        // Changes count on the caller's MailInfo object itself.
        record.source.count = 4;
        record.pending = bdelayed;
        record.values = null;
        record.folderId = 12;
        record.type = requestIdCounter.getAndIncrement();
        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);

        // Only this method and executeTaskOfType let the submit flag differ from false.
        engine.submit(backgroundTask, isAsy);
        return record.type;
    }


    public int executeTaskOfType(TaskCallback callback, MailInfo accountInfo, int taskType) {
        RecordInfo record = new RecordInfo();
        record.source = accountInfo;
        // count carries the requested task type here, not a fixed 4 or 5.
        record.source.count = taskType;
        record.folderId = 16;
        record.type = requestIdCounter.getAndIncrement();
        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);
        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, true);
        return record.type;
    }


    /**
     * Downloads the mail part by specified info, the related flow will be
     * posted to attached callback during the task lifetime, through the request id
     * you can control the message flow
     *
     * @param target   The target part
     * @param callback The task callback object
     * @param messageid The message id reserved
     * @param background is it a background task
     * @return The requested task id
     */
    public int downloadMailPart(MailPart target, final TaskCallback callback, String messageid, boolean background) {

        // The network report runs before the account check, so it is counted even when -1 is
        // returned.
        if (NetworkHelper.isWifi()) {
            DataReportUtil.reportAttachmentWifi(); //已经下载的附件
        } else if (NetworkHelper.isMobile()) {
            DataReportUtil.reportAttachmentGprs();
        }

        MailInfo task = AccountUtil.getAccountInfo(target.accountId);

        if (task == null) {
            return -1;
        }


        ContentValues taskArgs = new ContentValues();
        taskArgs.put("message_pe_uid", target.uidl);
        taskArgs.put("content_id", target.contentId);
        taskArgs.put("key_is_notify", background);
        // The same uid, content id and offset values go under both lower-case and upper-case keys.
        taskArgs.put("offset", Long.valueOf(target.percent));
        taskArgs.put("length", 0);
        taskArgs.put("UIDLIST", target.uidl);
        taskArgs.put("CONTENT_ID", target.contentId);
        taskArgs.put("OFFSET", Long.valueOf(target.percent));
        taskArgs.put("COMPRESS", "NO");
        // Fixed to 1 here; downloadMailPartByType takes this value from its caller.
        taskArgs.put("part_down_type", 1);

        RecordInfo record = new RecordInfo();
        record.source = task;
        record.values = taskArgs;
        // extra holds the MailPart itself for the task.
        record.extra = target;
        record.timestamp = target.accountId;
        record.folderId = 6;
        record.type = requestIdCounter.getAndIncrement();

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }


    /**
     * Downloads the mail part by specified info, the related flow will be
     * posted to attached callback during the task lifetime, through the request id
     * you can control the message flow
     *
     * @param target     The target part
     * @param callback   The task callback object
     * @param messageid  The message id reserved
     * @param background is it a background task
     * @param type       The part download type
     * @return The requested task id
     */
    public int downloadMailPartByType(MailPart target, final TaskCallback callback, String messageid, boolean background, int type) {

        if (NetworkHelper.isWifi()) {
            DataReportUtil.reportAttachmentWifi(); //已经下载的附件
        } else if (NetworkHelper.isMobile()) {
            DataReportUtil.reportAttachmentGprs();
        }

        MailInfo task = AccountUtil.getAccountInfo(target.accountId);

        if (task == null) {
            return -1;
        }


        ContentValues taskArgs = new ContentValues();
        taskArgs.put("message_pe_uid", target.uidl);
        taskArgs.put("content_id", target.contentId);
        taskArgs.put("key_is_notify", background);
        taskArgs.put("offset", Long.valueOf(target.percent));
        taskArgs.put("length", 0);
        taskArgs.put("UIDLIST", target.uidl);
        taskArgs.put("CONTENT_ID", target.contentId);
        taskArgs.put("OFFSET", Long.valueOf(target.percent));
        taskArgs.put("COMPRESS", "NO");
        taskArgs.put("part_down_type", type);

        RecordInfo record = new RecordInfo();
        record.source = task;
        record.values = taskArgs;
        record.extra = target;
        record.timestamp = target.accountId;
        record.folderId = 6;
        record.type = requestIdCounter.getAndIncrement();

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }

    /**
     * Cancels the specified task
     *
     * @param requestId The requested id
     */
    public void cancelTask(int requestId) {
        TaskEngine engine = TaskEngine.getInstance(context);
        // Passes the request id to the engine's promoteTask.
        engine.promoteTask(requestId);
    }


    /**
     * query the task status
     *
     * @param requestId   The requested id
     * @param tcb         The external callback
     */
    public boolean queryTask(int requestId, TaskCallback tcb) {
        TaskEngine engine = TaskEngine.getInstance(context);
        // Returns whatever the engine's deliverResult reports for this id and callback.
        return engine.deliverResult(requestId, tcb);
    }

    /**
     * pause or resume some task
     *
     * @param requestId	The requested id
     * @param pause	Set pause or resume the task
     * @return true if set pause or resume to task, false otherwise
     */
    public boolean setTaskPaused(int requestId, boolean pause) {
        TaskEngine engine = TaskEngine.getInstance(context);
        return engine.setTaskPaused(requestId, pause);
    }

    /**
     * 集团账户获取头部
     *
     * @param callback The task callback object
     * @return The request id
     */
    public int fetchAccountHeaders(final TaskCallback callback) {

        long accountId = AccountUtil.getRootAccountId(context.getContentResolver());
        if (accountId == -1) {
            return -1;
        }

        MailInfo task = AccountUtil.getAccountInfo(accountId);


        RecordInfo record = new RecordInfo();
        record.source = task;
        // This request carries no arguments.
        record.values = null;
        record.timestamp = accountId;
        record.folderId = 5;
        record.type = requestIdCounter.getAndIncrement();

        BackgroundTask backgroundTask = new BackgroundTask(context, record, callback);

        TaskEngine engine = TaskEngine.getInstance(context);
        engine.submit(backgroundTask, false);
        return record.type;
    }

    /**
     * cancels the specified task and sends the event to client notifying the task state
     *
     * @param requestId The requested id
     * @return Whether the step is successful or not.
     */
    public boolean cancelTaskWithCallback(int requestId, TaskCallback tcb) {
        TaskEngine engine = TaskEngine.getInstance(context);
        // The result is the engine's deliverEvent return value.
        return engine.deliverEvent(requestId, tcb);
    }
}
