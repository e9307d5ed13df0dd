/*
 * Thread that marks its SendTask as sent, then notifies the listener, if set, with 2.
 */
package unnamed;

class WorkerThread extends Thread {

	final SendTask owner;

	WorkerThread(SendTask caller) {
		owner = caller;
	}

	@Override
	public void run() {
		owner.markSent();
		if (owner.listener != null)
			owner.listener.onFinish(2);
	}
}
