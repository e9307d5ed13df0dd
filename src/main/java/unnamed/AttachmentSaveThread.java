/*
 * Background thread that resolves attachment ids to file paths through the activity's content
 * resolver. It opens the mail composer with those files for the current account group, then posts
 * message 0 to the activity's UI handler.
 */
package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

public class AttachmentSaveThread extends Thread {
	
	final PeAttachmentManagerActivity activity;
	final ArrayList attachments;
	
	public AttachmentSaveThread(PeAttachmentManagerActivity activity, ArrayList attachments) {
		this.activity = activity;
		this.attachments = attachments;
	}
	@Override
	public void run(){
		ArrayList<String> paths = PartProviderUtil.getPathsByIds(PeAttachmentManagerActivity.contentResolverOf(activity), attachments);
        
        long groupId = AccountUtil.getCurrentGroupId(activity.getContentResolver());
        MailNavigator.openComposerWithAttachments(activity, groupId, paths);
        PeAttachmentManagerActivity.getUiHandler(activity).sendEmptyMessage(0);
	}
	

}
