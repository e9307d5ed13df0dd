package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.contact.PeContactMailActivity;

/**
 * Watches the mail contacts and re-queries them through ContactMailPollThread.
 */
public class ContactMailHolder extends ContentObserver {
	final PeContactMailActivity activity;

	public ContactMailHolder(PeContactMailActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		// -1 means no poll thread is running; a change that arrives while one runs only marks a
		// query as pending.
		if (PeContactMailActivity.getPendingId(activity) == -1L) {
			PeContactMailActivity.setPendingId(activity, System.currentTimeMillis());
			PeContactMailActivity.setQueryPending(activity, false);
			new ContactMailPollThread(this).start();
		} else {
			PeContactMailActivity.setQueryPending(activity, true);
		}
	}
}
