package unnamed;

import android.app.KeyguardManager;

class IdleLockWatcherThread extends Thread {
	final DaemonScheduler controller;

	IdleLockWatcherThread(DaemonScheduler service_) {
		super();
		this.controller = service_;
	}

	/**
	 * Checks once a minute, up to 10 times (about 10 minutes).
	 */
	public void run() {
		MailUtil.setActivateTime(System.currentTimeMillis());
		setPriority(Thread.MIN_PRIORITY);

		for (int num = 0; num < 10; num++) {
			try {
				Thread.sleep(60000L);
			} catch (InterruptedException e) {
			}

			KeyguardManager keyManager = (KeyguardManager) controller.context
					.getSystemService("keyguard");

			// At the first locked screen it sends one activation request and stops. If the screen
			// never locks, nothing is sent.
			if (keyManager.inKeyguardRestrictedInputMode()) {
				ActivateUserRequest request = new ActivateUserRequest(null);
				request.start();
				break;
			}
		}
	}
}
