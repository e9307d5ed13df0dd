/*
 * Runnable that refreshes a tab's list from the holder's loader. When that tab is the one on
 * screen, it also scrolls to the adapter's selected row. The holder supplies the loader, the tab
 * position and the adapter.
 */
package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

public class AttachmentRefreshRunnable implements Runnable {
	final PeAttachmentManagerActivity activity;
	final AttachmentManagerState holder;
	
	public AttachmentRefreshRunnable(PeAttachmentManagerActivity activity, AttachmentManagerState holder) {
		this.activity = activity;
		this.holder = holder;
	}
	@Override
	public void run() {
		this.holder.loader.notifyDataSetChanged();

        // Only the visible tab is scrolled, to the adapter's selected row.
        if (this.holder.position == PeAttachmentManagerActivity.getCurrentTab(this.activity)) {
            PeAttachmentManagerActivity.scrollTab(this.activity, PeAttachmentManagerActivity.getCurrentTab(this.activity), this.holder.adapter.getSelectedPosition());
        }
	}
}
