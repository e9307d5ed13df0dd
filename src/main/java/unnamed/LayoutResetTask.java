package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class LayoutResetTask implements Runnable {

    final PeReaderActivity activity;
    final ReaderViews pageView;

    public LayoutResetTask(final PeReaderActivity activity, final ReaderViews pageView) {
        this.activity = activity;
        this.pageView = pageView;
    }

    /**
     * Keeps only the first child of the To and Cc wrap layouts. removeViewsInLayout does not
     * itself request a new layout pass.
     */
    @Override
    public void run() {
        ReaderViews.getToWrapLayout(pageView).removeViewsInLayout(1, ReaderViews.getToWrapLayout(pageView).getChildCount() - 1);
        ReaderViews.getCcWrapLayout(pageView).removeViewsInLayout(1, ReaderViews.getCcWrapLayout(pageView).getChildCount() - 1);
    }
}
