/*
 * Runnable that hides the search clear button of the SearchTextWatcher's home screen; it changes a
 * view, so it must run on the UI thread.
 */
package unnamed;

import android.view.View;
import com.synolor.pehd.activity.PeMailHome;

class HideViewRunnable implements Runnable {
    final SearchTextWatcher host;

    HideViewRunnable(SearchTextWatcher host) {
        this.host = host;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the button's layout space.
        PeMailHome.getSearchClearButton(host.home).setVisibility(View.INVISIBLE);
    }
}
