/*
 * Runnable that clears the home screen's search view by setting its text to an empty string.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailHome;

public class ClearSearchTextTask implements Runnable {
	final PeMailHome home;
	public ClearSearchTextTask(PeMailHome home) {
		this.home=home;
	}

	@Override
	public void run() {
		PeMailHome.getSearchView(this.home).setText("");
	}

}
