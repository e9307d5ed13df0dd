/*
 * Reacts only to page selection; both scroll callbacks are empty. On a new page it marks that
 * position in the current tab's adapter, redraws the tab, then scrolls the tab to the same
 * position.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Keeps the current tab's adapter and scroll position in step with the selected page.
 */
public class AttachmentPageChangeListener implements ViewPager.OnPageChangeListener {
    final PeAttachmentManagerActivity activity;

    public AttachmentPageChangeListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is read from the activity on each call, so the page position goes to whichever
        // tab is current, not to one fixed at construction.
        AttachmentManagerState state = PeAttachmentManagerActivity.getTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
        state.adapter.setSelectedPosition(position);
        // Redraws the rows so they show the new selected position before the tab scrolls to it.
        state.adapter.notifyDataSetChanged();
        PeAttachmentManagerActivity.scrollTab(activity, PeAttachmentManagerActivity.getCurrentTab(activity), position);
    }
}
