/*
 * Touch handler that reports every event as consumed, so the view's own touch handling and click
 * listeners do not receive them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Returns true to swallow touch events.
 */
public class TouchBlockListener implements View.OnTouchListener {
    final PeAttachmentManagerActivity activity;

    public TouchBlockListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True is returned for every action, including the first down, so no later move or up
        // event reaches the view's own handling.
        return true;
    }
}
