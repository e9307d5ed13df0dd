package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeContactDetailActivity;

/**
 * "Send" on one phone/mail entry of a contact page: opens the composer to that entry. A mobile
 * number is written to as its 139 mailbox.
 */
public class DetailSendClickListener implements View.OnClickListener {
	final ContactDetailAdapter adapter;
	final int position;

	public DetailSendClickListener(ContactDetailAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ContactDetailHolder holder = (ContactDetailHolder) adapter.details.get(position);
		String address = holder.value;
		if (!TextHelper.isEmail(address) && TextHelper.isMobileNumber(address)) {
			address = TextHelper.stripCountryCode(address) + "@139.com";
		}
		MailNavigator.openComposerToContacts(adapter.activity, new String[] { holder.label },
				new String[] { address }, PeContactDetailActivity.getAccountId(adapter.activity), true);
	}
}
