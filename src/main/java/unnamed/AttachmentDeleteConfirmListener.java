/*
 * Positive-button handler of the delete confirmation dialog. It shows dialog 10 and puts the
 * activity into loading state before starting a background thread. It passes that thread this
 * listener rather than the list itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

public class AttachmentDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final PeAttachmentManagerActivity activity;
	final ArrayList attachments;
	public AttachmentDeleteConfirmListener(PeAttachmentManagerActivity activity, ArrayList attachments) {
		this.activity = activity;
		this.attachments = attachments;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.showDialog(10);
        PeAttachmentManagerActivity.setLoading(activity, true);

        DeleteAttachmentsThread task = new DeleteAttachmentsThread(this);
        task.start();
	    }
}
