package unnamed;

import android.view.View;

import com.synolor.pehd.contact.PeContactEditActivity;

/**
 * Scrolls the edit screen to its bottom, so a slot just added is in view.
 */
class ScrollToBottomRunnable implements Runnable {
	final ContactEditClickListener listener;

	ScrollToBottomRunnable(ContactEditClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		PeContactEditActivity.getContentScroll(listener.activity).fullScroll(View.FOCUS_DOWN);
	}
}
