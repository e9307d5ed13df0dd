/*
 * Handles the reader's async message query. It maps each cursor row position to its message id and
 * finds the row of the message the activity is showing. It then swaps the new cursor and id map
 * into PeReaderActivity under its lock and moves the pager to that row.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.SparseArray;

import com.synolor.pehd.activity.PeReaderActivity;

public class  ReaderQueryHandler extends AsyncQueryHandler {

    final PeReaderActivity activity;

    public ReaderQueryHandler(PeReaderActivity readerActivity, ContentResolver contentResolver) {
        super(contentResolver);
        this.activity = readerActivity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        PeReaderActivity.setMailCount(activity, cursor.getCount());
        SparseArray tempCache = new SparseArray();
        int messageIndex = -1;

        for (; cursor.moveToNext();) {
            long messageId = cursor.getLong(cursor.getColumnIndex("_id"));
            tempCache.put(cursor.getPosition(), messageId);

            if (messageId == PeReaderActivity.getMessageId(activity)) {
                messageIndex = cursor.getPosition();
            }
        }

        // If the shown message is not in the result, the reader opens at row 0.
        if (messageIndex == -1) {
            messageIndex = 0;
        }

        // The destroyed check and the swap happen under the activity's lock; if the activity is
        // destroyed, this method closes the cursor itself and returns without touching the pager.
        synchronized (PeReaderActivity.getLockObject(activity)) {
            if (!PeReaderActivity.isDestroyed(activity)) {
                PeReaderActivity.setLastPosition(activity, PeReaderActivity.getCurrentPosition(activity));
                PeReaderActivity.setCurrentPosition(activity, messageIndex);
                // The old id map moves to the mail cache before tempCache becomes the view cache.
                PeReaderActivity.setMailCache(activity, PeReaderActivity.getViewCache(activity));
                PeReaderActivity.setViewCache(activity, tempCache);
                PeReaderActivity.setCurrentView(activity, null);
                
                PeReaderActivity.setCursor(activity, cursor);
                PeReaderActivity.getPagerAdapter(activity).swapCursor(cursor);
                
                // The notification URI and content observer make the activity hear about changes
                // to any message.
                PeReaderActivity.getCursor(activity).setNotificationUri(PeReaderActivity.getResolver(activity), MessageUris.getAllMessagesUri());
                PeReaderActivity.getCursor(activity).registerContentObserver(PeReaderActivity.getContentObserver(activity));
            } else {
                cursor.close();
                return;
            }
        }
        PeReaderActivity.getPager(activity).setCurrentItem(PeReaderActivity.getCurrentPosition(activity), false);
    }

}
