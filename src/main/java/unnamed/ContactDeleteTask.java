package unnamed;

import com.synolor.pehd.activity.PeContactManageActivity;

import java.util.List;

/**
 * Calls collectRecords on the calling thread and posts only the resulting messages to the UI thread.
 */
public class ContactDeleteTask implements Runnable {
	final PeContactManageActivity activity;
	final List contacts;

	public ContactDeleteTask(PeContactManageActivity activity_, List contacts2) {
		this.activity = activity_;
		this.contacts = contacts2;
	}

	@Override
	public void run() {
		int ret = PeContactManageActivity.getContactManager(this.activity).collectRecords(this.contacts,
				PeContactManageActivity.getTargetId(this.activity));
		// A result of 0 or less shows the already-exists message.
		if (ret > 0) {
			this.activity.runOnUiThread(new SaveRecentToEmailRunnable(this));
		} else
			this.activity
					.runOnUiThread(new SaveRecentToEmailExistRunnable(this));
	}
}
