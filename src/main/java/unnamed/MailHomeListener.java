/*
 * Forwards every task event, unchanged, to the mail home screen's onMailEvent.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailHome;

public class MailHomeListener extends TaskCallback {
	final PeMailHome home;

	public MailHomeListener(PeMailHome home) {
		this.home = home;
	}

	@Override
	public void onResult(TaskEvent taskEvent) {
		home.onMailEvent(taskEvent);
	}
}
