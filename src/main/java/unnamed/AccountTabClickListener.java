/*
 * Handles clicks for PeAccountTabActivity: a click on manager_layout creates the SIM-changed
 * dialog and then starts the account check, and clicks on any other view are ignored.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAccountTabActivity;

public class AccountTabClickListener implements  View.OnClickListener{
	
	final PeAccountTabActivity activity;
	
	public AccountTabClickListener(PeAccountTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.manager_layout:{
			activity.createSimChangedDialog();
			activity.startAccountCheck();
			break;
		}
		default:
			break;
		}
	}
}
