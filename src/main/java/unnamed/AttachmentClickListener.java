/*
 * Click handler shared by the per-attachment buttons of the attachment manager. It reads the
 * attachment from the view's tag and dispatches on the button id, always acting on the activity's
 * current tab.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

public class AttachmentClickListener implements View.OnClickListener {
	
	final PeAttachmentManagerActivity activity;
	
	public AttachmentClickListener(PeAttachmentManagerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {

        // Views whose tag is not an MailPart are ignored, so each button here needs that
        // tag.
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof MailPart)) {
            return;
        }

        MailPart info = (MailPart) tag;

        // Any view id not listed here falls through with no effect.
        switch (view.getId()) {
            // Open and download share one path, handing over the part, account and message ids
            // with the current download status.
            case R.id.open:
            case R.id.download:
                this.activity.downloadAttachment(PeAttachmentManagerActivity.getCurrentTab(this.activity), info, info.partId,
                        info.accountId, info.fileName, info.downloadStatus, info.messageId);
                break;
            // Cancel acts on the current tab by part id only.
            case R.id.cancel:
                this.activity.applyToOne(PeAttachmentManagerActivity.getCurrentTab(this.activity), info.partId);
                break;
            // Send reports the action, wraps the single data path in a list, opens the composer
            // for the current account group, then refreshes the selection state of the current
            // tab.
            case R.id.send:
            	DataReportUtil.reportSendViaAttachment();
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(info.dataPath);
                long groupId = AccountUtil.getCurrentGroupId(activity.getContentResolver());
                MailNavigator.openComposerWithAttachments(activity, groupId, paths);
                PeAttachmentManagerActivity.updateSelectionUiFor(this.activity, PeAttachmentManagerActivity.getCurrentTab(this.activity));
                break;
            // Open-mail reports the action first, then opens the attachment's source message by
            // account, message and part id.
            case R.id.open_mail:
            	DataReportUtil.reportOpenViaAttachment();
                this.activity.openAttachment(PeAttachmentManagerActivity.getCurrentTab(this.activity), info.accountId, info.messageId, info.partId);
                break;
            case R.id.remove:
                this.activity.deleteOne(PeAttachmentManagerActivity.getCurrentTab(this.activity), info.partId);
                break;
        }
	}

}
