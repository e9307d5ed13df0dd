/*
 * Runnable that sets the search clear button of the holder's PeContactManageActivity to VISIBLE,
 * undoing what HideViewRunnable2 does.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeContactManageActivity;

class ShowViewRunnable3 implements Runnable {
    final ContactManageHolder holder;

    ShowViewRunnable3(ContactManageHolder contactmanageholder) {
        super();
        holder = contactmanageholder;
    }

    @Override
    public void run() {
        PeContactManageActivity.getSearchClearButton(holder.activity).setVisibility(View.VISIBLE);
    }
}
