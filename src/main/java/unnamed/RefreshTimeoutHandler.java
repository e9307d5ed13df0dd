/*
 * Turns message 1 into a refresh-timeout call on the owning MailFetchTimeout's list view, so the
 * call runs on the thread whose looper this handler was created with. All other messages are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshTimeoutHandler extends Handler {
	final MailFetchTimeout owner;
	
	RefreshTimeoutHandler(MailFetchTimeout mxRefreshTimeout) {
		super();
		this.owner = mxRefreshTimeout;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // handle the timeout event
            	owner.listView.onRefreshTimeOut();
    
                break;
            default:
            	break;
        }

    }
}
