/*
 * Check-change callback that ignores the row id, the button and the new state, and passes only the
 * position on to the activity's selection-UI update.
 */
package unnamed;

import android.widget.CompoundButton;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Passes the checked item's position on to the activity.
 */
public class AttachmentCheckedListener2 implements CheckedChangeListener {
    final PeAttachmentManagerActivity activity;

    public AttachmentCheckedListener2(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(int position, long id, CompoundButton buttonView, boolean isChecked) {
        // isChecked is not read, so checking and unchecking lead to the same call.
        PeAttachmentManagerActivity.updateSelectionUiFor(activity, position);
    }
}
