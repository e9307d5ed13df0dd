/*
 * Shows the pager for the chosen tab and hides all the others. The tab id is parsed as a position,
 * and the matching tab state becomes current with its selection UI refreshed. The search hint is
 * reset after the loop whichever tab was chosen.
 */
package unnamed;

import android.view.View;
import android.widget.TabHost;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;

public class AttachmentTabChangeListener implements TabHost.OnTabChangeListener
{
    final PeAttachmentManagerActivity activity;

    public AttachmentTabChangeListener(PeAttachmentManagerActivity activity)
    {
        this.activity = activity;
    }

    public void onTabChanged(String tabId)
    {
        // Tab ids must be decimal integers; any other id throws NumberFormatException here.
        int position = Integer.parseInt(tabId);
        for (int i = 0; i < PeAttachmentManagerActivity.getTabs(activity).size(); i++)
        {
            AttachmentManagerState state = (AttachmentManagerState) PeAttachmentManagerActivity.getTabs(activity).get(i);
            // If no state has this position, every pager ends up hidden and the current tab is
            // left unchanged.
            if (state.position == position)
            {
                state.pager.setVisibility(View.VISIBLE);
                PeAttachmentManagerActivity.updateSelectionUiFor(activity, position);
                PeAttachmentManagerActivity.setCurrentTab(activity, position);
            }
            else
            {
                state.pager.setVisibility(View.GONE);
            }
        }
        PeAttachmentManagerActivity.setSearchHintFor(activity, activity.getString(R.string.att_title_search_hint));
    }
}
