package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Watches the attachment search input: the clean button shows while there is text and hides when
 * the input is empty.
 */
public class AttachmentManagerCallback implements TextWatcher {
	final PeAttachmentManagerActivity activity;

	public AttachmentManagerCallback(PeAttachmentManagerActivity activity) {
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
		if (s.length() > 0) {
			activity.runOnUiThread(new ShowViewRunnable4(this));
		} else {
			activity.runOnUiThread(new HideViewRunnable3(this));
		}
	}
}
