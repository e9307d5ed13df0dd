/*
 * Runnable that dismisses dialog 10 on the owner's activity, undoing ShowProgressTask.
 */
package unnamed;

class DismissProgressTask implements Runnable {
	final AttachmentLoadStateListener owner;

	DismissProgressTask(AttachmentLoadStateListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.dismissDialog(10);
	}
}
