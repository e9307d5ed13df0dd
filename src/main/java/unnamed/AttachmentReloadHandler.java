/*
 * Message handler that resets and reloads the attachment manager, whatever the message holds. It
 * clears the current tab's selection and refreshes that tab's selection UI. It then restarts one
 * query per download status (0, 1, 2) under tokens 1, 2 and 3, each filtered to the activity's
 * accounts. Finally it clears the loading flag and dismisses dialog 10.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Clears the current tab's selection and re-issues the three attachment queries
 * (download status 0, 1 and 2), then dismisses dialog 10.
 */
public class AttachmentReloadHandler extends Handler {
    final PeAttachmentManagerActivity activity;

    public AttachmentReloadHandler(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AttachmentManagerState state = PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
        // Clearing before the notify means the redraw shows no checked rows.
        state.selectedItems.clear();
        state.adapter.notifyDataSetChanged();
        PeAttachmentManagerActivity.updateSelectionUiFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
        // Cancelling token 1 first drops a query still pending under that token, so its older
        // result is not delivered after this newer request.
        PeAttachmentManagerActivity.getQueryHandler(activity).cancelOperation(1);
        // The tokens match tab numbers: tab 1 holds status 0, sorted newest first.
        PeAttachmentManagerActivity.getQueryHandler(activity).startQuery(
                1,
                null,
                ViewAttachmentUris.getViewAttUri(),
                null,
                "download_status =?  AND account IN " + PeAttachmentManagerActivity.getAccountIds(activity),
                new String[] { String.valueOf(0) },
                "date DESC ");
        PeAttachmentManagerActivity.getQueryHandler(activity).cancelOperation(2);
        // Status 1 is ordered by download_type, then sort_key, which is the same order the filter
        // provider uses for tab 2.
        PeAttachmentManagerActivity.getQueryHandler(activity).startQuery(
                2,
                null,
                ViewAttachmentUris.getViewAttUri(),
                null,
                "download_status =?  AND account IN " + PeAttachmentManagerActivity.getAccountIds(activity),
                new String[] { String.valueOf(1) },
                "download_type DESC ,sort_key ASC ");
        // Token 3 carries status 2 with the newest-first order, matching tab 3 in the filter
        // provider.
        PeAttachmentManagerActivity.getQueryHandler(activity).cancelOperation(3);
        PeAttachmentManagerActivity.getQueryHandler(activity).startQuery(
                3,
                null,
                ViewAttachmentUris.getViewAttUri(),
                null,
                "download_status =?  AND account IN " + PeAttachmentManagerActivity.getAccountIds(activity),
                new String[] { String.valueOf(2) },
                "date DESC ");
        // The loading flag is cleared right after the queries are issued, not when their results
        // come back.
        PeAttachmentManagerActivity.setLoading(activity, false);
        // dismissDialog throws if dialog 10 was never shown through showDialog on this activity.
        activity.dismissDialog(10);
    }
}
