/*
 * Folder entry with a name, label and list position, tied to a MessageRecord. Two entries are
 * equal when their names match, and two null names also count as equal.
 */
package unnamed;

import android.text.TextUtils;

public class FolderItem {

    public String name;
    public String label;
    public Integer position;

    final MessageRecord owner;

    public FolderItem(MessageRecord eventCode) {
        this.owner = eventCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FolderItem) {
            FolderItem fi = (FolderItem)o;
            if (TextUtils.equals(this.name, fi.name)) {
                return true;
            }
        }
        return false;
    }
}
