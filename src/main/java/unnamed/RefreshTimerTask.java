/*
 * When the owner's list view exists, posts message 1 to trigger the timeout only if the progress
 * indicator is still visible, and then cancels the timeout in either case.
 */
package unnamed;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final MailFetchTimeout owner;
	
    RefreshTimerTask(MailFetchTimeout mxRefreshTimeout) {
        this.owner = mxRefreshTimeout;
    }
    public void run() {
    	if(owner.listView != null) {
    		boolean condition = owner.listView.isProgressVisible();
            if (condition) {
                owner.handler.sendEmptyMessage(1);
            }
            owner.cancelTimeout();
    	}
    }
}
