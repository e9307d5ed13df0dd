/*
 * Click handler that passes each tap to the add-account activity's static createAccountFrom, which
 * builds the account from the form.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class AccountSaveListener implements View.OnClickListener {
	
	final PeAddMailAccountActivity activity;
	
	public AccountSaveListener(PeAddMailAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		PeAddMailAccountActivity.createAccountFrom(activity);
	}
}
