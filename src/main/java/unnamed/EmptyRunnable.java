/*
 * Runnable holding a reference to the home screen; its run method performs no action.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailHome;

public class EmptyRunnable implements Runnable {
	final PeMailHome home;
	public EmptyRunnable(PeMailHome home) {
		this.home=home;
	}

	@Override
	public void run() {

	}

}
