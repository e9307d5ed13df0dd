/*
 * A Runnable that adds the given ContactButton to the owning loader's layout with
 * SizedLayoutParams(3, 5).
 */
package unnamed;

import com.synolor.pehd.widget.ContactButton;

class AddButtonTask implements Runnable {

	final ContactButtonLoader owner;
	final ContactButton addButton;

	AddButtonTask(ContactButtonLoader loader, ContactButton contactButton) {
		owner = loader;
		addButton = contactButton;
	}

	public void run() {
		owner.layout.addView(addButton, new SizedLayoutParams(3, 5));
	}
}
