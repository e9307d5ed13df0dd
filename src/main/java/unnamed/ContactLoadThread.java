package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.synolor.pehd.activity.PeContactManageActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Turns the selected contact ids into name and address pairs off the UI thread, then opens the
 * composer or shows a toast.
 */
public class ContactLoadThread extends Thread {
	final PeContactManageActivity activity;
	final List contacts;

	public ContactLoadThread(PeContactManageActivity activity, List contacts) {
		this.activity = activity;
		this.contacts = contacts;
	}

	public void run() {
		// An empty selection only dismisses the dialog; no composer and no toast.
		if (this.contacts.size() <= 0) {
			this.activity.runOnUiThread(new DismissDialogTask(this));
			return;
		}
		Set localSet = new HashSet();
		List emails = new ArrayList();
		List phones = new ArrayList();
		if ((this.contacts != null) && (this.contacts.size() > 0)) {
			Cursor cursor = null;
			if (PeContactManageActivity.getContactType(this.activity) == 103) {
				// Builds an SQL IN list, for example ids [4, 7] become "(4,7)". The list is
				// non-empty here, so there is always a trailing comma to remove.
				StringBuilder ids = new StringBuilder();
				ids.append("(");
				for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
					int id = ((Integer) iterator.next()).intValue();
					ids.append(id);
					ids.append(",");
				}

				ids.deleteCharAt(ids.lastIndexOf(","));
				ids.append(")");
				cursor = PeContactManageActivity.getContactManager(this.activity)
						.getContactsByIds(ids.toString());

				while (cursor.moveToNext()) {
					// Separators are removed only from system phone rows; other values are kept as
					// they are.
					String str = cursor.getString(cursor.getColumnIndex("mimetype"))
							.equals("vnd.android.cursor.item/phone_v2") ? TextHelper
							.removeSeparators(cursor.getString(cursor.getColumnIndex("data1")))
							: cursor.getString(cursor.getColumnIndex("data1"));

					if (TextHelper.isEmail(str)) {
						ContactKey key = new ContactKey(this.activity);
						key.name = cursor.getString(cursor.getColumnIndex("display_name"));
						key.number = str;
						// localSet skips pairs already seen, as ContactKey's equality judges them.
						// emails gets the names and phones the addresses, and the two lists stay
						// index-aligned.
						if (!localSet.contains(key)) {
							localSet.add(key);
							emails.add(key.name);
							phones.add(key.number);
						}
					} else if (TextHelper.isMobileNumber(str)) {
						ContactKey key = new ContactKey(this.activity);
						key.name = cursor.getString(cursor.getColumnIndex("display_name"));
						// A mobile number becomes an address: the country code is stripped and a
						// fixed mail domain is appended. Values that are neither an email nor a
						// mobile number are dropped.
						key.number = (TextHelper.stripCountryCode(str) + "@139.com");

						if (!localSet.contains(key)) {
							localSet.add(key);
							emails.add(key.name);
							phones.add(key.number);
						}
					}
				}

				cursor.close();
			} else {
				StringBuilder ids = new StringBuilder();
				ids.append("(");
				for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
					int id = ((Integer) iterator.next()).intValue();
					ids.append(id);
					ids.append(",");
				}

				ids.deleteCharAt(ids.lastIndexOf(","));
				ids.append(")");

				// Type 101 reads queryDetailsByIds; any type other than 103 or 101 reads
				// queryDetailsByDetailIds.
				if (PeContactManageActivity.getContactType(this.activity) == 101)
					cursor = PeContactManageActivity.getContactManager(this.activity)
							.queryDetailsByIds(ids.toString());
				else
					cursor = PeContactManageActivity.getContactManager(this.activity)
							.queryDetailsByDetailIds(ids.toString());
				while (cursor.moveToNext()) {
					String str = cursor.getString(cursor.getColumnIndex("detail"));
					if (TextHelper.isEmail(str)) {
						ContactKey key = new ContactKey(this.activity);
						key.name = cursor.getString(cursor.getColumnIndex("displayname"));
						key.number = str;
						if (!localSet.contains(key)) {
							localSet.add(key);
							emails.add(key.name);
							phones.add(key.number);
						}

					} else if (TextHelper.isMobileNumber(str)) {
						ContactKey key = new ContactKey(this.activity);
						key.name = cursor.getString(cursor.getColumnIndex("displayname"));
						key.number = (TextHelper.stripCountryCode(str) + "@139.com");

						if (!localSet.contains(key)) {
							localSet.add(key);
							emails.add(key.name);
							phones.add(key.number);
						}
					}
				}
				cursor.close();
			}
		}
		// The dialog is dismissed before the result is known.
		this.activity.runOnUiThread(new DismissDialogTaskCopy(this));
		int size = phones.size();

		// From 1 to 200 recipients the composer opens, above 200 a limit toast is shown, and with
		// 0 a no-match toast is shown.
		if ((size > 0) && (size <= 200)) {
			String[] emailsArrays = new String[size];
			String[] phonesArrays = new String[size];
			emails.toArray(emailsArrays);
			phones.toArray(phonesArrays);
			// Picking for the composer: the names and addresses go back to it as its result.
			if (PeContactManageActivity.getModeOf(this.activity) == PeContactManageActivity.COMPOSE_MODE) {
				Intent result = new Intent();
				result.putExtra("recipients_names", emailsArrays);
				result.putExtra("recipients_addresses", phonesArrays);
				this.activity.setResult(Activity.RESULT_OK, result);
				this.activity.finish();
			} else
			MailNavigator.openComposerToContacts(
					PeContactManageActivity.getContextOf(this.activity),
					emailsArrays,
					phonesArrays, PeContactManageActivity.getAccountIdOf(this.activity), true);
		} else if (size > 200) {
			this.activity.runOnUiThread(new ShowMaxValueToast(this));
		} else {
			this.activity.runOnUiThread(new ShowNoMatchToast(this));
		}
	}
}
