package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Reloads the three tabs when the parts change, so finished or cancelled downloads move to their
 * tab. Unlike AttachmentReloadHandler it keeps the selection and touches no dialog.
 */
public class AttachmentContentObserver extends ContentObserver {
	final PeAttachmentManagerActivity activity;

	public AttachmentContentObserver(PeAttachmentManagerActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (PeAttachmentManagerActivity.isClosing(activity)) {
			return;
		}
		AttachmentQueryHandler queryHandler = PeAttachmentManagerActivity.getQueryHandler(activity);
		String selection = "download_status =?  AND account IN " + PeAttachmentManagerActivity.getAccountIds(activity);
		queryHandler.cancelOperation(1);
		queryHandler.startQuery(1, null, ViewAttachmentUris.getViewAttUri(), null, selection,
				new String[] { String.valueOf(0) }, "date DESC ");
		queryHandler.cancelOperation(2);
		queryHandler.startQuery(2, null, ViewAttachmentUris.getViewAttUri(), null, selection,
				new String[] { String.valueOf(1) }, "download_type DESC ,sort_key ASC ");
		queryHandler.cancelOperation(3);
		queryHandler.startQuery(3, null, ViewAttachmentUris.getViewAttUri(), null, selection,
				new String[] { String.valueOf(2) }, "date DESC ");
	}
}
