package unnamed;

/**
 * One item of a task event's sub-events: a message (id, folder) with its send state or the
 * contact it came from.
 */
public class ListEntry {
    public long id;
    public int type;
    /** Above zero: the message is still unsent. */
    public int unreadCount;
    public String address;
    /** Contact of the message (a ContactInfo), if any. */
    public Object data;
    public int folderType;
    public int folderId;
    public long date;

    public ListEntry() {
    }

    public ListEntry(long id, int unreadCount, String address, long date) {
        this.id = id;
        this.unreadCount = unreadCount;
        this.address = address;
        this.date = date;
    }

    @Override
    public String toString() {
        return "[id=" + id + ", type=" + type + ", unreadCount=" + unreadCount + ", address=" + address
                + ", folderType=" + folderType + ", folderId=" + folderId + "]";
    }
}
