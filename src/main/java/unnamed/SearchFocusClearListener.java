/*
 * Focus handler that empties the activity's search input.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Clears the search input whenever its focus changes.
 */
public class SearchFocusClearListener implements View.OnFocusChangeListener {
    final PeAttachmentManagerActivity activity;

    public SearchFocusClearListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is ignored, so both gaining and losing focus wipe the text.
        PeAttachmentManagerActivity.getSearchInput(activity).setText("");
    }
}
