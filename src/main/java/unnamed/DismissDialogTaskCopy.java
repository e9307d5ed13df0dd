/*
 * Runnable that does the same as DismissDialogTask: it dismisses the loader activity's dialog with
 * id 6.
 */
package unnamed;

class DismissDialogTaskCopy implements Runnable {

	final ContactLoadThread loader;

	DismissDialogTaskCopy(ContactLoadThread thread) {
		loader = thread;
	}

	public void run() {
		loader.activity.dismissDialog(6);
	}

}
