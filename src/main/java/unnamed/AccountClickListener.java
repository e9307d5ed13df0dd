/*
 * Click handler that hands every tap straight to the add-account activity's static method, which
 * shows its network settings form.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class AccountClickListener implements View.OnClickListener {
	
	final PeAddMailAccountActivity activity;
	
	public AccountClickListener(PeAddMailAccountActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		PeAddMailAccountActivity.showNetSettingsFrom(activity);
	}

}
