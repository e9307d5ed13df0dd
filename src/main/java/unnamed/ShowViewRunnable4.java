/*
 * Runnable that shows the holder activity's clean button again. It is the counterpart of the
 * runnable that hides it.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

class ShowViewRunnable4  implements Runnable{
	
	final AttachmentManagerCallback holder ;

	ShowViewRunnable4(AttachmentManagerCallback holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		PeAttachmentManagerActivity.getCleanButton(holder.activity).setVisibility(View.VISIBLE);
	}
}
