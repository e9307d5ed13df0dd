package unnamed;

import android.content.ContentResolver;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

/**
 * Deletes the downloaded files of the listed attachments without asking first, off the UI thread,
 * then sends empty message 0 to the UI handler (the same work as DeleteAttachmentsThread).
 */
public class AttachmentBatchThread extends Thread {
	final PeAttachmentManagerActivity activity;
	final ArrayList ids;

	public AttachmentBatchThread(PeAttachmentManagerActivity activity, ArrayList ids) {
		this.activity = activity;
		this.ids = ids;
	}

	@Override
	public void run() {
		ContentResolver resolver = PeAttachmentManagerActivity.contentResolverOf(activity);
		for (int i = 0; i < ids.size(); i++) {
			AttachmentUtil.cancelDownload(resolver, ((Long) ids.get(i)).longValue());
		}
		PeAttachmentManagerActivity.getUiHandler(activity).sendEmptyMessage(0);
	}
}
