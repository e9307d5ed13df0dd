package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Keeps the selected row of the shown tab in view after its list was resized.
 */
public class AttachmentLayoutChangeListener implements LayoutChangeListener {
	final PeAttachmentManagerActivity activity;
	final AttachmentManagerState state;

	public AttachmentLayoutChangeListener(PeAttachmentManagerActivity activity, AttachmentManagerState state) {
		this.activity = activity;
		this.state = state;
	}

	@Override
	public void onLayoutChanged() {
		if (state.position == PeAttachmentManagerActivity.getCurrentTab(activity) && state.adapter != null) {
			PeAttachmentManagerActivity.scrollTab(activity, state.position, state.adapter.getSelectedPosition());
		}
	}
}
