package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.synolor.pehd.contact.PeContactEditActivity;

/**
 * When a phone/mail field loses focus, its error icon shows if the text is neither a mail address
 * nor a mobile number, and hides otherwise.
 */
public class FocusChangeListener implements View.OnFocusChangeListener {
	final PeContactEditActivity activity;

	public FocusChangeListener(PeContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		for (ContactFieldHolder holder : PeContactEditActivity.getDetailHolders(activity).values()) {
			if (holder.editText == v) {
				// Checked the way saving reads it: trimmed and in half-width characters.
				String text = ContactUtils.toHalfWidth(holder.editText.getText().toString().trim());
				boolean valid = TextUtils.isEmpty(text) || TextHelper.isEmail(text) || TextHelper.isMobileNumber(text);
				holder.errorIcon.setVisibility(valid ? View.GONE : View.VISIBLE);
			}
		}
	}
}
