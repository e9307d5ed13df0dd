/*
 * Background thread that adds each id to the composer through addRecipient in list order, then
 * sends message 4 to the composer's handler.
 */
package unnamed;

import com.synolor.pehd.activity.PeComposerActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class ComposerRecipientThread extends Thread{
	
	final PeComposerActivity activity;
	final ArrayList recipients;
	
	public ComposerRecipientThread(PeComposerActivity activity,ArrayList recipients){
		
		super();
		this.activity=activity;
		this.recipients=recipients;
	}
	
	@Override
	public void run() {
		super.run();
		  Iterator it = recipients.iterator(); 
		  while (it.hasNext()) { 
		   // Every element must be a String, or this cast throws.
		   String id = (String)it.next(); 
		   PeComposerActivity.addRecipient(activity, id); 
		  } 
		  PeComposerActivity.getHandler(activity).sendEmptyMessage(4);
	}

}
