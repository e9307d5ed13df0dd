package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * Reloads the mail list while changes keep arriving, no more than once every two seconds.
 */
class MailRefreshThread extends Thread {
    final MailListObserver holder;

    MailRefreshThread(MailListObserver holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            PeMailListActivity.getMessageHandler(this.holder.activity).sendEmptyMessage(1);
            while (true) {
                // wait until at least two seconds have passed since the last reload
                if (System.currentTimeMillis() - PeMailListActivity.getLastClickedId(this.holder.activity) < 2000L) {
                    Thread.sleep(2000L);
                    continue;
                }
                if (!PeMailListActivity.isRefreshing(this.holder.activity)) {
                    // -1 marks that no refresh thread is running.
                    PeMailListActivity.setLastClickedId(this.holder.activity, -1L);
                    return;
                }
                PeMailListActivity.getMessageHandler(this.holder.activity).sendEmptyMessage(1);
                PeMailListActivity.setLastClickedId(this.holder.activity, System.currentTimeMillis());
                PeMailListActivity.setRefreshing(this.holder.activity, false);
            }
        } catch (Exception e) {
        }
    }
}
