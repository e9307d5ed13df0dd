/*
 * Adds the more button that PeReaderActivity.createMoreButton builds for this page and reader
 * state to the page's wrap layout. The work is wrapped in a Runnable so it can run later on
 * whichever thread or queue executes it.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class AddViewRunnable implements Runnable {

	final PeReaderActivity activity;
	final ReaderViewHolder pageView;
	final ReaderState attachment;
	
	public AddViewRunnable(PeReaderActivity activity, ReaderViewHolder pageView, ReaderState attachment){
		this.activity=activity;
		this.pageView=pageView;
		this.attachment=attachment;
	}
	
	@Override
	public void run(){
		ReaderViewHolder.getCcWrapLayout(pageView).addView(
				PeReaderActivity.createMoreButton(activity, pageView, attachment));
	}
	
}
