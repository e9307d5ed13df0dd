/*
 * Polling loop for its own thread that wakes once a second until the reader activity is destroyed.
 * When the refresh flag is set, it cancels any pending query with token 0 and restarts it, then
 * clears the flag. An account id of zero or less queries by folder type; otherwise it queries by
 * account and folder. Both paths use the same columns and sort order.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderSyncTask implements Runnable {
	final PeReaderActivity activity;
	
	public ReaderSyncTask(PeReaderActivity ac) {
		activity = ac;
	}
	
	public void run() {
		while (!PeReaderActivity.isDestroyed(activity)) {
			try {
				// An interrupt only cuts the sleep short; the loop runs until isDestroyed returns
				// true.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
			
			// Destruction is checked again, so a destroy during the sleep skips the query.
			if (PeReaderActivity.isRefreshPending(activity) && !PeReaderActivity.isDestroyed(activity)) {
				PeReaderActivity.getQueryHandler(activity).cancelOperation(0);
				
				if (PeReaderActivity.getAccountId(activity) <= 0L)
				{
					PeReaderActivity.getQueryHandler(activity).startQuery(0, null, MessageUris.getFolderTypeUri(PeReaderActivity.getFolderType(activity)), new String[] { "_id", "account", 
	    					"fromAddress", "fromName", "toAddress", "ccAddress", "bccAddress", "flags","subject", "uidl", "date", "star", "totalSize" }, 
	    					null, null, PeReaderActivity.getMessageSortType(activity));
			        
					
	            } else
	            {
					PeReaderActivity.getQueryHandler(activity).startQuery(0, null, MessageUris.getFolderMessageUri(PeReaderActivity.getAccountId(activity),PeReaderActivity.getFolderId(activity)), new String[] { "_id", "account", 
	            			"fromAddress", "fromName", "toAddress", "ccAddress", "bccAddress", "flags","subject", "uidl", "date", "star", "totalSize" }, 
	            			null, null, PeReaderActivity.getMessageSortType(activity));	             
	          }
	        PeReaderActivity.setRefreshPending(activity, false);
	      }
	    }
	}
	
}
