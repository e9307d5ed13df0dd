/*
 * On click, loads contacts for a reader page. Positions of 50 or more run on a new
 * ReaderLoadThread built from this listener, and smaller positions call
 * PeReaderActivity.loadContacts directly with false.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderClickListener implements View.OnClickListener {

	final PeReaderActivity activity;
	final int position;
	final ReaderViewHolder pageView;
	final ReaderState attachment;
	
	public ReaderClickListener(PeReaderActivity activity, int position, 
			ReaderViewHolder pageView, ReaderState attachment) {
		this.activity=activity;
		this.position=position;
		this.pageView=pageView;
		this.attachment=attachment;
	}
	
	@Override
	public void onClick(View v){
		// For example, position 49 loads inline, while position 50 starts a thread.
		if(position >= 50) {
			new ReaderLoadThread(this).start();
		} else {
			PeReaderActivity.loadContacts(activity, pageView, attachment, false);
		}
	}
	
}
