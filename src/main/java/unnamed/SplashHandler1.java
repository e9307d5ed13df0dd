package unnamed;

/**
 * Retries the splash start-up step: after a short pause it posts message 1 to the start-up
 * handler again.
 */
public class SplashHandler1 extends Thread {
	final SplashHandler2 handler;

	public SplashHandler1(SplashHandler2 handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		handler.sendEmptyMessage(1);
	}
}
