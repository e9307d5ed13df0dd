/*
 * Runnable that captures a mail id, view holder, item state and position when created. When run,
 * it passes those same values to PeReaderActivity.showHtmlBody.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderLoadTask implements Runnable {
	final PeReaderActivity activity;
	
	final String mailId;
	final ReaderViewHolder viewHolder;
	final ReaderState state;
	final int position;
	
	public ReaderLoadTask(PeReaderActivity activity, String mailId, ReaderViewHolder viewHolder, ReaderState itemState, int position) {
		this.activity = activity;
		this.mailId = mailId;
		this.viewHolder = viewHolder;
		this.state = itemState;
		this.position = position;
	}
	
	public void run() {
		PeReaderActivity.showHtmlBody(activity, mailId, viewHolder, state, position);
	}
	
}
