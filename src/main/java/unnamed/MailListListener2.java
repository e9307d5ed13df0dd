/*
 * Task callback that forwards each result event unchanged to the mail list activity's onEvent.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

public class MailListListener2 extends TaskCallback {
	final PeMailListActivity activity;
	
	public MailListListener2(PeMailListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onResult(TaskEvent event) {
		activity.onEvent(event);
	}
}
