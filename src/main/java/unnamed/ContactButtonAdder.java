/*
 * Adds an already-built contact button to the page's wrap layout when run. Because it is a
 * Runnable, the add can be deferred to whichever thread or queue executes it.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;
import com.synolor.pehd.widget.ContactButton;

public class ContactButtonAdder implements Runnable {

	final PeReaderActivity activity;
	final ReaderViewHolder pageView;
	final ContactButton contactButton;
	
	public ContactButtonAdder(PeReaderActivity activity, ReaderViewHolder pageView,
			ContactButton contactButton){
		this.activity=activity;
		this.pageView=pageView;
		this.contactButton=contactButton;
	}
	
	@Override
	public void run(){
		// Each run passes a fresh SizedLayoutParams(3, 5), so every add gets its own layout params
		// object.
		ReaderViewHolder.getCcWrapLayout(pageView).addView(contactButton, 
				new SizedLayoutParams(3, 5));
	}
	
}
