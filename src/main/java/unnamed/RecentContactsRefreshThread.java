package unnamed;

import com.synolor.pehd.contact.PeContactRecentActivity;

/**
 * Reruns the recent-contacts query while requests keep arriving, no more than once every two
 * seconds.
 */
class RecentContactsRefreshThread extends Thread
{
  final RecentContactObserver holder;

  RecentContactsRefreshThread(RecentContactObserver holder)
  {
    this.holder = holder;
  }

  @Override
  public void run()
  {
    // Any exception, interruption included, ends the loop silently and leaves the pending time as
    // it was.
    try {
      PeContactRecentActivity.getQueryHandler(this.holder.activity).cancelOperation(0);
      PeContactRecentActivity.queryContacts(this.holder.activity, false);
      while (true) {
        // wait until at least two seconds have passed since the last query
        if (System.currentTimeMillis() - PeContactRecentActivity.getPendingId(this.holder.activity) < 2000L) {
          Thread.sleep(2000L);
          continue;
        }
        if (!PeContactRecentActivity.isQueryPending(this.holder.activity)) {
          // -1 marks that no refresh thread is running.
          PeContactRecentActivity.setPendingId(this.holder.activity, -1L);
          // A change that arrived before the marker was reset still needs its query.
          if (!PeContactRecentActivity.isQueryPending(this.holder.activity)) {
            return;
          }
        }
        // The query still running under token 0 is cancelled before a new one starts.
        PeContactRecentActivity.getQueryHandler(this.holder.activity).cancelOperation(0);

        PeContactRecentActivity.queryContacts(this.holder.activity, false);
        PeContactRecentActivity.setPendingId(this.holder.activity, System.currentTimeMillis());
        PeContactRecentActivity.setQueryPending(this.holder.activity, false);
      }
    } catch (Exception e) {
    }
  }
}
