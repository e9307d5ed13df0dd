/*
 * Runnable that passes its stored home screen and task event to PeMailHome.triggerNewMailToast
 * when run.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailHome;

public class ShowMailRunnable implements Runnable{
	final PeMailHome home;
	final TaskEvent item;
	public ShowMailRunnable(PeMailHome home, TaskEvent item) {
		this.home=home;
		this.item=item;
	}

	@Override
	public void run() {
		PeMailHome.triggerNewMailToast(home, item);
	}

}
