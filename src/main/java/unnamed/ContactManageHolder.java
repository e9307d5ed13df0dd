package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeContactManageActivity;

/**
 * Watches the contact search field: keeps the typed text as the manager's search input and shows
 * the clear button only while there is text.
 */
public class ContactManageHolder implements TextWatcher {
	final PeContactManageActivity activity;

	public ContactManageHolder(PeContactManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		PeContactManageActivity.setSearchInput(activity, text);
		if (TextUtils.isEmpty(text)) {
			activity.runOnUiThread(new HideViewRunnable2(this));
		} else {
			activity.runOnUiThread(new ShowViewRunnable3(this));
		}
	}
}
