/*
 * Runnable that reworks the reader's header views: it appends a "more" button built by the
 * activity to the To wrap layout, hides the action layout, and cuts the Cc wrap layout down to its
 * first child.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderViewSwapper implements Runnable
{
    final PeReaderActivity activity;
    final ReaderViewHolder owner;
    final ReaderState attachmentView;

    public ReaderViewSwapper(final PeReaderActivity readerActivity, final ReaderViewHolder holder, final ReaderState state) {
        activity=readerActivity;
        owner=holder;
        attachmentView=state;
    }

    public void run() {
        ReaderViewHolder.getToWrapLayout(owner).addView(PeReaderActivity.createMoreButton(activity, owner, attachmentView));
        ReaderViewHolder.getActionLayout(owner).setVisibility(View.GONE);
        // Keeps child 0 and removes all others; with a single child the count is 0 and nothing is
        // removed. Unlike removeViews, this does not request a new layout by itself.
        ReaderViewHolder.getCcWrapLayout(owner).removeViewsInLayout(1, ReaderViewHolder.getCcWrapLayout(owner).getChildCount() - 1);
    }
}
