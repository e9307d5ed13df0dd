package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.synolor.pehd.contact.PeContactEditActivity;

/**
 * Added after a save failed for a missing name: hides the name error icon once a name is typed.
 */
public class NameTextWatcher implements TextWatcher {
	final PeContactEditActivity activity;

	public NameTextWatcher(PeContactEditActivity activity) {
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
		if (!TextUtils.isEmpty(s.toString().trim())) {
			PeContactEditActivity.getNameErrorView(activity).setVisibility(View.GONE);
		}
	}
}
