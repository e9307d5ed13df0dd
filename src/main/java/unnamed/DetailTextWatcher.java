package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.synolor.pehd.contact.PeContactEditActivity;

/**
 * Added to the first shown slot after a save failed for missing details: hides that slot's error
 * icon once something is typed.
 */
public class DetailTextWatcher implements TextWatcher {
	final PeContactEditActivity activity;

	public DetailTextWatcher(PeContactEditActivity activity) {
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
		if (!TextUtils.isEmpty(s.toString().trim()) && !PeContactEditActivity.getActiveIds(activity).isEmpty()) {
			PeContactEditActivity.getDetailHolders(activity).get(PeContactEditActivity.getActiveIds(activity).get(0))
					.errorIcon.setVisibility(View.GONE);
		}
	}
}
