/*
 * Plain public holder for one record's data, with no logic; EventRecordSender takes one at
 * construction.
 */
package unnamed;

import android.content.ContentValues;

public class RecordInfo
{
    public MailInfo source;
    public long messageId;
    public int type;
    public int folderId;
    public long timestamp;
    public ContentValues values;
    public boolean pending;
    public int flags;
    public Object extra;
}
