package unnamed;

import com.synolor.pehd.activity.PeMailHome;

class HideViewRunnable implements Runnable {
    final SearchTextWatcher host;

    HideViewRunnable(SearchTextWatcher host) {
        this.host = host;
    }

    @Override
    public void run() {
        // 4 is View.INVISIBLE, so the button keeps its layout space.
        PeMailHome.getSearchClearButton(host.home).setVisibility(4);
    }
}
