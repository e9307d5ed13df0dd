package unnamed;

import com.synolor.pehd.activity.PeContactManageActivity;

/**
 * Clears the search field's text when posted or run.
 */
public class ClearSearchRunnable implements Runnable {
	final PeContactManageActivity activity;

	public ClearSearchRunnable(PeContactManageActivity peContactManageActivity) {
		this.activity = peContactManageActivity;
	}

	@Override
	public void run() {
		PeContactManageActivity.getSearchEdit(activity).setText("");
	}
}
