/*
 * Makes the page's action layout visible when run. As a Runnable, the change can be queued to
 * whichever thread or handler executes it.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeReaderActivity;

public class ShowViewRunnable implements Runnable {

	final PeReaderActivity activity;
	final ReaderViewHolder pageView;
	
	public ShowViewRunnable(PeReaderActivity activity, ReaderViewHolder pageView){
		this.activity=activity;
		this.pageView=pageView;
	}
	
	@Override
	public void run(){
		ReaderViewHolder.getActionLayout(pageView).setVisibility(View.VISIBLE);
	}
	
}
