/*
 * Runnable that hides the clean button of the holder's attachment manager activity. INVISIBLE
 * keeps the button's layout space.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

class HideViewRunnable3 implements Runnable{
	
	final AttachmentManagerCallback holder;

	HideViewRunnable3(AttachmentManagerCallback holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		PeAttachmentManagerActivity.getCleanButton(holder.activity).setVisibility(View.INVISIBLE);
	}
}
