/*
 * Runnable that moves the holder's pager to the stored page index without a scroll animation,
 * because false is passed to setCurrentItem.
 */
package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

public class PageSwitchRunnable implements Runnable {
	
	final PeAttachmentManagerActivity activity;
	final AttachmentManagerState pager;
	final int index;
	
	public PageSwitchRunnable(PeAttachmentManagerActivity activity, AttachmentManagerState pager, int index) {
		this.activity = activity;
		this.pager = pager;
		this.index = index;
	}

	@Override
	public void run() {
		this.pager.pager.setCurrentItem(this.index,false);
	}

}
