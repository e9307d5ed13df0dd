/*
 * Runnable that dismisses the loader activity's managed dialog with id 6.
 */
package unnamed;

class DismissDialogTask implements Runnable {

	final ContactLoadThread loader;

	DismissDialogTask(ContactLoadThread thread) {
		loader = thread;
	}

	public void run() {
		loader.activity.dismissDialog(6);
	}

}
