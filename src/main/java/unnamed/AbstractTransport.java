/*
 * Holds the request lifecycle for one session record and lets subclasses supply doRequest,
 * onFinish and onRetry. execute runs the request and onFinish with running set. onResult may
 * arrive during or after that run. Listener events are (5, 0) for success and (3, 103) when the
 * request throws before any result. ready is never reset, so once a result has arrived, later
 * failures in execute skip onFinish and the error event.
 */
package unnamed;

public abstract class AbstractTransport {
	private static final Logger LOG_TAG = Logger.create("Transport");
	protected EventCallback listener;
	protected boolean ready;
	protected boolean successFlag;
	protected boolean running;
	protected RecordInfo session;

	public AbstractTransport(RecordInfo session) {
		this.session = session;
	}

	protected abstract void doRequest();

	protected void notifyListener(int messageName, int messageId) {
		notifyListener(messageName, messageId, null);
	}

	/**
	 * With no listener set, events are dropped silently.
	 */
	protected void notifyListener(int who, int what, Object obj) {
		if (this.listener != null)
			this.listener.notifyEvent(who, what, obj);
	}

	public void setListener(EventCallback listener) {
		this.listener = listener;
	}

	public void onResult(boolean success) {
		this.ready = true;
		this.successFlag = success;
		// A result that arrives while execute is still running goes to onRetry instead of
		// notifying. The success event is then sent only from execute's catch path.
		if (this.running) {
			onRetry();
		} else if (success) {
			notifyListener(5, 0);
		}
	}

	protected abstract void onFinish();

	protected abstract void onRetry();

	public void execute() {
		this.running = true;
		try {
			doRequest();
			onFinish();
		} catch (Exception e) {
			// If doRequest throws after a result arrived, only a successful result is reported,
			// and onFinish is not called.
			if (this.ready) {
				if (this.successFlag)
					notifyListener(5, 0);
			} else {
				notifyListener(3, 103);
				onFinish();
			}
		}
		this.running = false;
	}
}
