/*
 * Click handler that gets the primary account id through the activity's content resolver and shows
 * an exit confirmation dialog for that account.
 */
package unnamed;

import android.content.ContentResolver;
import android.view.View;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class DefaultAccountClickListener implements View.OnClickListener{
		final PeMoreFunctionActivity activity;

	public DefaultAccountClickListener(PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContentResolver resolver = activity.getContentResolver();		
		long accountId = AccountUtil.getPrimaryAccountId(resolver);
		DialogUtils.showExitConfirm(activity,accountId);
	}

}
