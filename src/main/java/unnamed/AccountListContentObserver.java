/*
 * Re-queries the cursor held by a PeAccountListItem whenever the observed content changes,
 * including changes this observer caused itself, so the item's data follows the underlying store.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeAccountListItem;

public class AccountListContentObserver extends ContentObserver {
    
    final PeAccountListItem listItem;

    public AccountListContentObserver(PeAccountListItem item, Handler handler) {
        super(handler);
        listItem = item;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A missing or closed cursor is skipped, so requery runs only on a live cursor.
        if(PeAccountListItem.getCursor(listItem) != null && !PeAccountListItem.getCursor(listItem).isClosed())
            PeAccountListItem.getCursor(listItem).requery();
    }

}
