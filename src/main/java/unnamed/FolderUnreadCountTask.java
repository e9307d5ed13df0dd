package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.synolor.pehd.activity.PeFolderListActivity;

import java.util.List;

/**
 * Counts total and unread mails of each folder off the UI thread, then shows the new summaries and
 * the current folder's label in the mail home title.
 */
public class FolderUnreadCountTask extends Thread {

    final PeFolderListActivity activity;
    private final List folders;

    /** Column 0 the total, column 1 the unread count (Bit0 of flags marks a read mail). */
    private static final String[] COUNT_PROJECTION = { "count(*)", "count(*) - total(flags & 1)" };

    public FolderUnreadCountTask(PeFolderListActivity activity, List folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public void run() {
        ContentResolver resolver = activity.getContentResolver();
        long accountId = PeFolderListActivity.getAccountId(activity);
        String currentLabel = null;
        for (int i = 0; i < folders.size(); i++) {
            FolderSummaryItem folder = (FolderSummaryItem) folders.get(i);
            Cursor cursor;
            // For all mailboxes a row stands for its folder type in every current account.
            if (accountId > 0) {
                cursor = resolver.query(MessageUris.getFolderMessageUri(accountId, folder.getId()), COUNT_PROJECTION,
                        null, null, null);
            } else {
                cursor = resolver.query(MessageUris.getFolderTypeUri(folder.getType()), COUNT_PROJECTION,
                        "account IN (SELECT _id FROM accounts WHERE currentgroup = 1)", null, null);
            }
            try {
                folder.updateCounts(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (folder.getId() == PeFolderListActivity.getCurrentFolderId(activity)) {
                currentLabel = folder.getLabelText().toString();
            }
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < folders.size(); i++) {
                    ((FolderSummaryItem) folders.get(i)).refreshSummary();
                }
            }
        });
        if (currentLabel != null) {
            activity.runOnUiThread(new FolderRefreshTask(this, currentLabel));
        }
    }
}
