/*
 * Keeps a MailPart's download_status column in step with a download task. Creating the handler
 * writes 1 for the part at once. Later task results write 2 for event type 2 and 0 for types 3 and
 * 5, while types 1, 4, 7 and any others change nothing. Each write goes through
 * MessageHelper.contentResolver to the part's own URI.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;

class DownloadStatusHandler extends TaskCallback {
    @Override
    public void onResult(TaskEvent task) {
        // Results whose tag is not a MailPart are ignored, so the task must carry the part as its
        // tag.
        if (task.tag instanceof MailPart) {
            MailPart part = (MailPart) task.tag;

            if (task.eventType != 7) {
                if (task.eventType == 2) {
                    Uri partUri = PartUris.getMessagePartUri(part.accountId, part.messageId, Long.valueOf(part.partId).longValue());
                    ContentValues values = new ContentValues();
                    values.put("download_status", 2);
                    MessageHelper.contentResolver.update(partUri, values, null, null);
                } else if (task.eventType != 4 &&
                        task.eventType != 1) {
                    if (task.eventType == 5) {
                        Uri partUri = PartUris.getMessagePartUri(part.accountId, part.messageId, Long.valueOf(part.partId).longValue());
                        ContentValues values = new ContentValues();
                        values.put("download_status", 0);
                        MessageHelper.contentResolver.update(partUri, values, null, null);
                    } else if (task.eventType == 3) {
                        Uri partUri = PartUris.getMessagePartUri(part.accountId, part.messageId, Long.valueOf(part.partId).longValue());
                        ContentValues values = new ContentValues();
                        values.put("download_status", 0);
                        MessageHelper.contentResolver.update(partUri, values, null, null);
                    }
                }
            }
        }
    }

    /**
     * The status write happens in the constructor, so merely creating a handler marks the part
     * before any task result arrives.
     */
    public DownloadStatusHandler(MailPart part) {
        super();
        Uri partUri = PartUris.getMessagePartUri(part.accountId, part.messageId, Long.valueOf(part.partId).longValue());
        ContentValues values = new ContentValues();
        values.put("download_status", 1);
        MessageHelper.contentResolver.update(partUri, values, null, null);
    }
}
