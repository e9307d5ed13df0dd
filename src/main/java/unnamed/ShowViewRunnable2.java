package unnamed;

import android.view.View;
import com.synolor.pehd.activity.PeMailHome;

class ShowViewRunnable2 implements Runnable {
    final SearchTextWatcher host;

    ShowViewRunnable2(SearchTextWatcher host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Run this on the UI thread since it changes a view.
        PeMailHome.getSearchClearButton(host.home).setVisibility(View.VISIBLE);
    }
}
