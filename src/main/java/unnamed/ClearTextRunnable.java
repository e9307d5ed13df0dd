/*
 * Empties the attachment manager's search field, reached through the listener's activity. Being a
 * view change, it must run on the UI thread.
 */
package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

class ClearTextRunnable implements Runnable {
	final AttachmentRefreshClickListener listener;

	ClearTextRunnable(AttachmentRefreshClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		PeAttachmentManagerActivity.getSearchInput(this.listener.activity).setText("");
	}
}
