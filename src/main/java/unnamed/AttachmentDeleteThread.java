/*
 * Background thread that deletes the given attachment ids. For each id it clears the paused flag
 * of the matching download task, cancels the download with status 1, and drops the part from the
 * attachment manager. Afterwards it posts message 0 to the activity's UI handler.
 */
package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

public class AttachmentDeleteThread extends Thread {
	
	final PeAttachmentManagerActivity activity;
	final ArrayList ids;
	
	public AttachmentDeleteThread(PeAttachmentManagerActivity activity, ArrayList ids) {
		this.activity = activity;
		this.ids = ids;
	}
	@Override
	  public void run(){
		for (int i = 0; i < ids.size(); i++) {
            // Each element must be a Long, because the raw list is cast at every access.
            MailPart info = AttachmentManager.getInstance(activity).getById((Long) ids.get(i));
            if (info != null) {
                MailTaskDispatcher.getInstance(activity).setTaskPaused(info.partIndex, false);
            }

            // Cancellation by id runs whether or not the lookup found a part.
            AttachmentUtil.cancelDownloadWithStatus(PeAttachmentManagerActivity.contentResolverOf(activity), (Long) ids.get(i), 1);
            AttachmentManager.getInstance(activity).removeAttachment(info);
        }
        PeAttachmentManagerActivity.getUiHandler(activity).sendEmptyMessage(0);
		
	}
}
