/*
 * Startup thread that lowers itself to minimum priority, waits three seconds and then starts a
 * RegisterAccountTask with the open activity's data helper and fee type.
 */
package unnamed;

import com.synolor.pehd.activity.PeOpenActivity;

public class SplashThread extends Thread {

	final PeOpenActivity activity;
	
	public SplashThread(PeOpenActivity activity) {
		super();
		this.activity=activity;
		
	}

	public void run() {
		try {
			this.setPriority(MIN_PRIORITY);
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		new RegisterAccountTask(PeOpenActivity.getDataHelper(activity),PeOpenActivity.getFeeType(activity)).start();
	}
}
