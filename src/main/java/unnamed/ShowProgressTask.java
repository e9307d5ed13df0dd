package unnamed;

class ShowProgressTask implements Runnable {
	final AttachmentLoadStateListener owner;

	ShowProgressTask(AttachmentLoadStateListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// Dialog id 10 is the one DismissProgressTask closes.
		this.owner.activity.showDialog(10);
	}
}
