package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeContactManageActivity;

/**
 * Setting this listener makes the view clickable, so taps stop at it and do nothing.
 */
public class NoopClickListener implements View.OnClickListener {
	final PeContactManageActivity activity;

	public NoopClickListener(PeContactManageActivity peContactManageActivity) {
		this.activity = peContactManageActivity;
	}

	@Override
	public void onClick(View v) {
	}
}
