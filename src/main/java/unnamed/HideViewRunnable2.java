/*
 * Runnable that sets the search clear button of the holder's PeContactManageActivity to INVISIBLE,
 * which, unlike GONE, keeps its layout space.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeContactManageActivity;

class HideViewRunnable2 implements Runnable {

    final ContactManageHolder holder;

	HideViewRunnable2(ContactManageHolder contactmanageholder) {
		super();
		holder = contactmanageholder;
    }

    @Override
    public void run() {
    	PeContactManageActivity.getSearchClearButton(holder.activity).setVisibility(View.INVISIBLE);
    }
}
