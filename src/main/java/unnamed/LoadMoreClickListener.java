/*
 * Starts loading more items in the pull-refresh list when the footer is clicked, but only if the
 * network check on the list's owner context returns true.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.widget.PullRefreshListView;

public class LoadMoreClickListener implements View.OnClickListener {
    final PullRefreshListView listView;

    public LoadMoreClickListener(PullRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        if (DialogUtils.checkNetworkWithToast(PullRefreshListView.getOwnerContext(this.listView))) {
            this.listView.onLoadMore();
        }
    }
}
