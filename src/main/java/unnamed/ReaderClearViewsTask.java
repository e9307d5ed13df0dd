/*
 * Runnable that removes all child views from the given ReaderViewHolder's header layout. Since
 * view changes belong on the UI thread, callers must run it there.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderClearViewsTask implements Runnable {
	final PeReaderActivity activity;
	final ReaderViewHolder mailItem;
	
	public ReaderClearViewsTask(PeReaderActivity activity, ReaderViewHolder viewHolder) {
		this.activity = activity;
		this.mailItem = viewHolder;
	}
	
	public void run() {
		ReaderViewHolder.getHeaderLayout(mailItem).removeAllViews();
	}
	
}
