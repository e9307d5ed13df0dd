/*
 * Background task that purges old messages for each current account in turn, through the resolver
 * it was given.
 */
package unnamed;

import android.content.ContentResolver;
import android.os.Process;

import java.util.List;

final class DeleteIdsRunnable implements Runnable {
    final ContentResolver resolver;

    DeleteIdsRunnable(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        List<Long> accountIds = AccountUtil.getCurrentAccountIds(resolver);
        // Returns early when no account ids are found, so no purge runs.
        if (accountIds.size() <= 0)
            return;
        long accountId;
        for (Long idObj : accountIds) {
            accountId = idObj.longValue();
            // Lowers the running thread to background priority before purging, so the work
            // competes less with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            MessageUtil.purgeOldMessages(resolver, accountId);
        }
    }
}
