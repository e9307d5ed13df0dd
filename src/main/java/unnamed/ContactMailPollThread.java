package unnamed;

import com.synolor.pehd.contact.PeContactMailActivity;

class ContactMailPollThread extends Thread {
	final ContactMailHolder holder;

	ContactMailPollThread(ContactMailHolder holder_) {
		super();
		this.holder = holder_;
	}

	/**
	 * Cancels the pending token-0 operation before each query, so only the latest one runs.
	 */
	public void run() {
		try {
			PeContactMailActivity.getQueryHandler(holder.activity).cancelOperation(0);
			PeContactMailActivity.queryContacts(holder.activity,false);
			while (true) {
				// pendingId holds the time in ms of the last request. Requests are coalesced to at
				// most one query every 2 s, and the loop ends once no query is pending.
				long timeDur = System.currentTimeMillis()
						- PeContactMailActivity.getPendingId(holder.activity);

				if (timeDur < 2000L) {
					Thread.sleep(2000L);
				} else {
					if (!PeContactMailActivity.isQueryPending(holder.activity)) {
						break;
					}

					PeContactMailActivity.getQueryHandler(holder.activity).cancelOperation(0);
					PeContactMailActivity.queryContacts(holder.activity,false);
					PeContactMailActivity.setPendingId(holder.activity,System.currentTimeMillis());
					PeContactMailActivity.setQueryPending(holder.activity, false);
				}
			}
			// -1 marks that no poll is running. An exception ends the thread without resetting it.
			PeContactMailActivity.setPendingId(holder.activity, -1L);
		} catch (Exception localException) {
		}
	}
}
