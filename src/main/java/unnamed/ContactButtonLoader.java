/*
 * Background thread that turns each email address into a contact button, in array order. For each
 * address it inflates the button, attaches a ClickForwarder for this loader and posts an
 * AddButtonTask to the composer's UI thread. It then records the address in the shared added list.
 */
package unnamed;

import android.view.LayoutInflater;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.widget.ContactButton;
import com.synolor.pehd.widget.WrapLayout;

import java.util.ArrayList;

public class ContactButtonLoader extends Thread {
	final EmailAddress[] addresses;
	final ArrayList addedList;
	final PeComposerActivity composer;
	final WrapLayout layout;

	public ContactButtonLoader(PeComposerActivity composer, EmailAddress[] addresses,
			WrapLayout layout, ArrayList addedList) {
		super();
		this.addresses = addresses;
		this.composer = composer;
		this.layout = layout;
		this.addedList = addedList;
	}

	@Override
	public void run() {
		int i = 0;
		while (i < this.addresses.length) {
			// Inflation runs on this worker thread. Only the AddButtonTask posted below runs on
			// the UI thread.
			ContactButton button = (ContactButton) LayoutInflater.from(this.composer)
					.inflate(R.layout.pe_contact_button, null);
			button.setMailAddress(this.addresses[i]);
			button.setOnClickListener(new ClickForwarder(this));
			this.composer.runOnUiThread(new AddButtonTask(this, button));
			// The address is recorded right after posting, so it can be in addedList before its
			// button appears on screen.
			this.addedList.add(this.addresses[i]);
			++i;
		}
	}
}
