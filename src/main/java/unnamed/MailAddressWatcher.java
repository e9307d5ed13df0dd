/*
 * Watches the mail address field of PeAddMailAccountActivity. Once the text is a valid address, it
 * fills in the receive and send servers from the domain along with fixed ports, and after each
 * change it deletes one space.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class MailAddressWatcher implements TextWatcher {
	CharSequence text;
	String previousText;
	final PeAddMailAccountActivity activity;

	public MailAddressWatcher(PeAddMailAccountActivity peaddmailaccountactivity) {
		activity = peaddmailaccountactivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// Only the first space is deleted; the deletion edits s and so fires this watcher again,
		// which removes any further space on the next pass.
		char[] texts=(text.toString()).toCharArray();
		for (int i = 0; i < texts.length; i++) {
			String check=String.valueOf(texts[i]);
			if (" ".equals(check)) {
				s.delete(i, i + 1);
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = s;
		if (PeAddMailAccountActivity.isValidEmailFrom(activity, PeAddMailAccountActivity.getMailAddressInput(activity))) {
			String text=PeAddMailAccountActivity.getMailAddressInput(activity).getText().toString();
			String domain=text.substring(text.lastIndexOf("@")+1, text.length());
			PeAddMailAccountActivity.getReceiveServer(activity).setText("imap."+domain);
			PeAddMailAccountActivity.getSendServer(activity).setText("smtp."+domain);

			PeAddMailAccountActivity.getReceivePort(activity).setText("143");
			PeAddMailAccountActivity.getSendPort(activity).setText("25");
			
		}
	}
}
