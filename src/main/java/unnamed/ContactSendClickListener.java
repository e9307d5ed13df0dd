package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeContactManageActivity;

import java.util.List;

/**
 * Whatever button is pressed, it starts a DeleteContactsTask with the current contact type and
 * this list.
 */
public class ContactSendClickListener implements DialogInterface.OnClickListener {
	public ContactSendClickListener(PeContactManageActivity peContactManageActivity,
			List contacts2) {
		this.activity = peContactManageActivity;
		this.contacts = contacts2;
	}

	final PeContactManageActivity activity;
	final List contacts;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The task receives no string arguments.
		new DeleteContactsTask(this.activity, PeContactManageActivity.getContactType(this.activity),
				this.contacts)
				.execute(new String[0]);
	}
}
