/*
 * Carries out the item a user picks from a contact's dialog menu in the composer. The
 * ContactButton maps the clicked position to a string resource id, and that id selects the action.
 * Some actions launch the composer, SMS, dialer or contact viewer through intents; others edit or
 * remove the recipient in the activity or open the contact insert and create screens.
 */
package unnamed;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.widget.ContactButton;

/**
 * 对话框内容项的监听类
 *
 */
public class ContactMenuListener implements DialogInterface.OnClickListener {
	final PeComposerActivity activity;
	final ContactButton contactButton;
	final ContactRecord contact;
	final EmailAddress contactData;

	public ContactMenuListener(PeComposerActivity activity, ContactButton contactButton,
			ContactRecord contact, EmailAddress contactData) {
		this.activity = activity;
		this.contactButton = contactButton;
		this.contact = contact;
		this.contactData = contactData;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		switch (contactButton.getItemId(position)) {
		case R.string.mail:
			// Each of these intents is started from the application context, which is not an
			// activity, so FLAG_ACTIVITY_NEW_TASK is added every time.
			Intent createEmailIntent = new Intent(PeApplication.getAppContext(), PeComposerActivity.class);
			createEmailIntent.setAction("android.intent.action.SENDTO");
			// The composer opens again as a SENDTO target, with a URI built from the contact's
			// encoded address.
			createEmailIntent.setData(Uri.parse(contactData.toEncodedString()));
			createEmailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PeApplication.getAppContext().startActivity(createEmailIntent);
			break;

		case R.string.sms:
			// Only the SMS launch is guarded: if starting it throws, for example when no activity
			// handles the sms scheme, a toast from the activity context is shown instead.
			try {
				Intent intentCreTxtMsg = new Intent("android.intent.action.SENDTO",
						Uri.fromParts("sms", contact.mobileNumber, null));
				intentCreTxtMsg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PeApplication.getAppContext().startActivity(intentCreTxtMsg);
			} catch (Exception e) {
				Toast.makeText(PeComposerActivity.getActivityContext(activity),
						"无法发送短信", Toast.LENGTH_LONG).show();
			}

			break;

		case R.string.call:
			Intent intentCall = new Intent();
			// CALL asks the system to place the call directly, unlike DIAL, which only fills in
			// the dialer.
			intentCall.setAction("android.intent.action.CALL");
			intentCall.setData(Uri.parse("tel:" + contact.mobileNumber));
			intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PeApplication.getAppContext().startActivity(intentCall);
			break;

		case R.string.details:
			Intent contactIntent = new Intent();
			// contactId is stored as a string and parsed here; a non-numeric value throws
			// NumberFormatException out of onClick.
			Uri contactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, Long
							.parseLong(contact.contactId));
			contactIntent.setAction("android.intent.action.VIEW");
			contactIntent.setData(contactUri);
			contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PeApplication.getAppContext().startActivity(contactIntent);
			break;

		case R.string.composer_remove_contact:
			PeComposerActivity.deleteContact(activity, contactButton);
			// The recipients are refreshed right after each delete or edit.
			PeComposerActivity.refreshRecipients(activity);
			break;

		case R.string.composer_address_edit:
			PeComposerActivity.editContact(activity, contactButton);
			PeComposerActivity.refreshRecipients(activity);
			break;

		case R.string.add_to_contact:
			// INSERT_OR_EDIT with the contact item type lets the user pick an existing contact or
			// create a new one, with the address pre-filled through the email extra.
			Intent addContactIntent = new Intent(
                    "android.intent.action.INSERT_OR_EDIT",
                    ContactsContract.Contacts.CONTENT_URI);
            addContactIntent.setType("vnd.android.cursor.item/contact");
            addContactIntent.putExtra("email", contactData.getAddress());
            addContactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PeApplication.getAppContext().startActivity(addContactIntent);
			break;

		case R.string.create_new_contact:
			ContactUtils.openEditActivity(PeComposerActivity.getActivityContext(activity),
					contactData.getPersonal(), contactData.getAddress());
			break;

		default:
			break;
		}
	}
}
