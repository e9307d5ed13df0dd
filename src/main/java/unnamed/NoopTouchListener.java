package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.synolor.pehd.activity.PeContactManageActivity;

public class NoopTouchListener implements View.OnTouchListener {
	final PeContactManageActivity activity;

	public NoopTouchListener(PeContactManageActivity peContactManageActivity) {
		this.activity = peContactManageActivity;
	}

	/**
	 * Returns false, so the event continues to the view's own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
