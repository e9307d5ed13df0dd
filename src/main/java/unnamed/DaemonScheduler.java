package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import com.synolor.pehd.PeApplication;

/**
 * Process-wide singleton. The first caller's context is kept and later contexts are ignored.
 */
public class DaemonScheduler
{
  private static final Logger logger = Logger.create("DaemonScheduledWork");

  private static DaemonScheduler instance = null;
  Context context;
  boolean running;

  private DaemonScheduler(Context context)
  {
    this.context = context;
  }

  public static synchronized DaemonScheduler getInstance(Context context) {
    if (instance == null) {
      instance = new DaemonScheduler(context);
    }
    return instance;
  }

  final void runScheduledWork() {
    long now = System.currentTimeMillis();

    // Nothing runs until the initial state is set.
    if (MailUtil.isInitial()) {
      long activeTime = MailUtil.getActivateTime();
      // abs makes a clock set backwards count the same as one set forwards.
      long diff = Math.abs(now - activeTime);
      // ten days
      if (diff >= 864000000L) {
        new IdleLockWatcherThread(this).start();
      }

      // One report per raise of the flag. It is cleared as soon as the report starts.
      if (AppConstants.enabled) {
        ReportClient.report((CallbackHandler) null);
        AppConstants.enabled = false;
      }

      deleteExpiredMails();
      clearOldDrafts();
    }
  }

  public static void start2(Context context) {
    ContentResolver cr = context.getContentResolver();
    new Thread(new DeleteIdsRunnable(cr)).start();
  }

  /**
   * Runs only while sync is off. One failing account stops the remaining ones, because the catch
   * sits outside the loop.
   */
  private void deleteExpiredMails() {
    if (!MailUtil.isSyncEnabled()) {
      ContentResolver cr = this.context.getContentResolver();
      try {
        long[] account_ids = MailUtil.getAccountIds();
        for (int i = 0; i < account_ids.length; i++) {
          if (AccountUtil.shouldFetchFolders(cr, account_ids[i]))
          {
            MailTaskDispatcher dispatcher = MailTaskDispatcher.getInstance(this.context);

            dispatcher.fetchFolderWithHistory(null, account_ids[i], false, null, "", false);
          }
        }
      } catch (Exception ex) {
      }
    }
  }

  private void clearOldDrafts() {
    ContentResolver cr = this.context.getContentResolver();
    try {
      long accountId = AccountUtil.getRootAccountId(cr);
      // -1 means there is no root account.
      if (accountId != -1L && AccountUtil.shouldFetchMessages(cr, accountId)) {
        MailTaskDispatcher.getInstance(this.context).fetchMessages(null, accountId, false);
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Work is triggered by network changes. Each call registers another listener.
   */
  public void scheduleWork()
  {
    SyncTrigger syncTrigger = new SyncTrigger(this);
    NetworkHelper helper = NetworkHelper.getInstance();
    helper.addListener(syncTrigger);
  }
}
