/*
 * Keeps a PeAccountListItem in step with its cursor's data set. On change it re-applies the same
 * cursor and refreshes the unread text and drawing. On invalidation it marks the item not ready,
 * so later changes are ignored until the ready flag is set again.
 */
package unnamed;

import android.database.DataSetObserver;

import com.synolor.pehd.activity.PeAccountListItem;

public class AccountListDataObserver extends DataSetObserver {
    
    final PeAccountListItem owner;
    
    public AccountListDataObserver(PeAccountListItem owner){
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        if(PeAccountListItem.isReady(owner)){
            PeAccountListItem.setCursor(owner,PeAccountListItem.getCursor(owner));
            owner.updateUnreadText();
            owner.invalidate();
        }
    }

    @Override
    public void onInvalidated() {
        PeAccountListItem.setReady(owner,false);
    }

}
