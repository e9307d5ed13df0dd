/*
 * When run, dismisses dialog id 12 of the owner's activity; it exists to be posted to another
 * thread.
 */
package unnamed;

class DismissDialogRunnable implements Runnable {

	        final ReaderStateListener owner;

	        DismissDialogRunnable(ReaderStateListener readerStateListener)
	        {
	            this.owner = readerStateListener;
	        }

	        @Override
	        public void run()
	        {
	        	owner.activity.dismissDialog(12);
	        }
	         
	    }
