/*
 * Runnable that shows a long toast with the contact_input_no_matchs string, using the loader's
 * activity as context. It must run on a looper thread such as the UI thread.
 */
package unnamed;

import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactManageActivity;

class ShowNoMatchToast implements Runnable {

	final ContactLoadThread owner;

	ShowNoMatchToast(ContactLoadThread thread) {
		owner = thread;
	}

	public void run() {
		Toast.makeText(
				owner.activity,
				PeContactManageActivity.getResourcesOf(owner.activity).getString(R.string.contact_input_no_matchs),
				Toast.LENGTH_LONG).show();
	}

}
