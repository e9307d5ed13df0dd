/*
 * Click handler whose only effect is to finish the add-account activity.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class CloseClickListener implements View.OnClickListener {
	
	final PeAddMailAccountActivity activity;
	
	public CloseClickListener(PeAddMailAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
