/*
 * Runnable that empties the holder's to and cc wrap layouts but keeps the first child of each.
 * With only one child the count is 0 and nothing is removed.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class LayoutResetTask implements Runnable {

    final PeReaderActivity activity;
    final ReaderViewHolder pageView;

    public LayoutResetTask(final PeReaderActivity activity, final ReaderViewHolder pageView) {
        this.activity = activity;
        this.pageView = pageView;
    }

    @Override
    public void run() {
        ReaderViewHolder.getToWrapLayout(pageView).removeViewsInLayout(1, ReaderViewHolder.getToWrapLayout(pageView).getChildCount() - 1);
        ReaderViewHolder.getCcWrapLayout(pageView).removeViewsInLayout(1, ReaderViewHolder.getCcWrapLayout(pageView).getChildCount() - 1);
    }
}
