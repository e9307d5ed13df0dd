/*
 * Dispatches clicks on the attachment manager's title bar by view id, each acting on the state of
 * the current tab. Back clears a selection before it closes the screen. Select all and select
 * cancel change the selection and redraw the list. Download, remove, send and title_cancel start
 * actions, and the ones that take a selection get a copy of the selected ids.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

public class AttachmentTitleClickListener implements View.OnClickListener
{
    final PeAttachmentManagerActivity activity;

    public AttachmentTitleClickListener(PeAttachmentManagerActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        ArrayList ids;
        switch (v.getId())
        {
        case R.id.title_back:
            AttachmentManagerState as = PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity));

            // Back first undoes a selection: with items selected it only clears them and stays on
            // the screen, and a second press then finishes the activity.
            if (as.selectedItems.size() > 0)
            {
                as.selectedItems.clear();
                as.adapter.notifyDataSetChanged();
                PeAttachmentManagerActivity.updateSelectionUiFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
                return;
            }
            activity.finish();
            return;
        case R.id.title_select_all:
            as = PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
            // Adds each pending item that is not yet selected, so pressing select all twice adds
            // no duplicates.
            for (Long item : (ArrayList<Long>) as.pendingItems)
            {
                if (as.selectedItems.contains(item))
                    continue;
                as.selectedItems.add(item);
            }
            as.adapter.notifyDataSetChanged();
            PeAttachmentManagerActivity.updateSelectionUiFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
            return;
        case R.id.title_cancel:
            // The selection is cloned so the batch action works on a fixed list even if the
            // selection changes afterwards.
            ids = (ArrayList<Long>) PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity)).selectedItems.clone();
            PeAttachmentManagerActivity.startBatchActionFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity), ids);

            return;
        case R.id.title_download:
            // Download goes ahead only when both checks pass; if the SD card check fails,
            // checkNetworkWithToast is not called at all.
            if ((!(DialogUtils.checkSdCardAvailable(activity))) || (!(DialogUtils.checkNetworkWithToast(activity))))
                break;
            activity.reloadAttachments();
            break;
        case R.id.title_select_cancel:
            as = PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
            as.selectedItems.clear();
            as.adapter.notifyDataSetChanged();
            PeAttachmentManagerActivity.updateSelectionUiFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
            break;
        case R.id.title_remove:
            ids = (ArrayList<Long>) PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity)).selectedItems.clone();
            PeAttachmentManagerActivity.startDeleteFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity), ids);
            break;
        case R.id.title_send:
            DataReportUtil.reportSendViaAttachment();
            as = PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity));

            // The copy is handed over before the selection is cleared below, so the send still
            // receives the ids.
            ArrayList select = (ArrayList<Long>) as.selectedItems.clone();
            PeAttachmentManagerActivity.sendAttachmentsFor(activity, select);
            as.selectedItems.clear();
            as.adapter.notifyDataSetChanged();
            PeAttachmentManagerActivity.updateSelectionUiFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity));

            break;
        }
    }
}
