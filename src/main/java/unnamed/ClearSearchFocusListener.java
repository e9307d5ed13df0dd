package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeContactManageActivity;

public class ClearSearchFocusListener implements View.OnFocusChangeListener {
	final PeContactManageActivity activity;

	public ClearSearchFocusListener(
			PeContactManageActivity peContactManageActivity) {
		this.activity = peContactManageActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs on both gaining and losing focus.
		PeContactManageActivity.getSearchEdit(activity).setText("");
	}
}
