/*
 * Background thread that walks the attachments selected in the current tab and starts a send task,
 * with retry, for each one AttachmentManager does not yet hold. It then posts message 0 to the
 * activity's UI handler.
 */
package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

public class AttachmentCheckThread extends Thread
{
    final PeAttachmentManagerActivity activity;

    public AttachmentCheckThread(PeAttachmentManagerActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        for (MailPart att : (ArrayList<MailPart>) PartProviderUtil.getPartsByIds(PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity)).selectedItems))
        {
            // Parts that AttachmentManager already holds are skipped, so no second task is started
            // for them.
            if (AttachmentManager.getInstance(activity).getById(att.partId) != null)
                continue;
            new SendTask(activity, att, PeAttachmentManagerActivity.getAttachmentListener(activity)).sendWithRetry(true, 2);
        }
        PeAttachmentManagerActivity.getUiHandler(activity).sendEmptyMessage(0);
    }
}
