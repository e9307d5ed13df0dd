/*
 * Focus handler for the mail address field of the add-account screen. When the field loses focus,
 * a valid address fills in guessed server names and ports, while an empty or invalid one puts an
 * error on the field. Every focus change also recolours the field's underline.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class AccountFocusListener implements View.OnFocusChangeListener {
	
	final PeAddMailAccountActivity activity;
	
	public AccountFocusListener(PeAddMailAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean flag) {
		if (!flag) {
			if (PeAddMailAccountActivity.isValidEmailFrom(activity, PeAddMailAccountActivity.getMailAddressInput(activity))) {
				// derive default server names from the address's domain
				String as = PeAddMailAccountActivity.getMailAddressInput(activity).getText().toString();
				int i = as.lastIndexOf("@");
				String s = as.substring(i + 1, as.length());
				PeAddMailAccountActivity.getReceiveServer(activity).setText((new StringBuilder("imap.")).append(s).toString());
				PeAddMailAccountActivity.getSendServer(activity).setText((new StringBuilder("smtp.")).append(s).toString());
				// Ports 143 and 25 are the standard plain IMAP and SMTP ports, and they overwrite
				// whatever was typed earlier.
				PeAddMailAccountActivity.getReceivePort(activity).setText("143");
				PeAddMailAccountActivity.getSendPort(activity).setText("25");
			} else if (PeAddMailAccountActivity.getMailAddressInput(activity).getText().toString().length() == 0) {
				PeAddMailAccountActivity.getMailAddressInput(activity).setError(activity.getString(R.string.notnull));
			} else {
				PeAddMailAccountActivity.getMailAddressInput(activity).setError(activity.getString(R.string.mistake));
			}
		}
		// The colour change runs after validation whatever its outcome, and refreshDrawableState
		// makes the new paint colour show.
		if (flag) {
			PeAddMailAccountActivity.getMailAddressInput(activity).getEditPaint().setColor(activity.getResources().getColor(R.color.line_blue));
			PeAddMailAccountActivity.getMailAddressInput(activity).refreshDrawableState();
		} else {
			PeAddMailAccountActivity.getMailAddressInput(activity).getEditPaint().setColor(activity.getResources().getColor(R.color.line_gray));
			PeAddMailAccountActivity.getMailAddressInput(activity).refreshDrawableState();
		}
	}

}
