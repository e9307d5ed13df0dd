/*
 * Lazily created singleton for sync state; setItems stores the list reference as given, while
 * firstId, lastId and count start as null, null and 0.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 同步状态。
 */
public class SyncStatus {

    private Long lastId;
    private Long firstId;
    private static SyncStatus instance;

    private int count;
    private ArrayList items;

    private SyncStatus() {

    }
    
    public static SyncStatus getInstance() {
        if (null== instance) {
            instance = new SyncStatus();
        }
       return instance;
    }
    
    public void setItems(ArrayList list) {
        this.items = list;
    }

    public Long getFirstId() {
        return this.firstId;
    }

    public Long getLastId() {
        return this.lastId;
    }

    public int getCount() {
        return count;
    }

}
