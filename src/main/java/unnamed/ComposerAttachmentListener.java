/*
 * Turns a choice in the composer's attachment dialog into an attachment action: it hides the soft
 * keyboard, checks the activity's attachment limit, then records a pending attachment type, starts
 * a camera capture for a result, or opens the file browser. Only the two capture choices build an
 * Intent, and that Intent is launched once after the switch. If no app can handle the capture
 * Intent, a toast is shown.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;

import java.io.File;

public class ComposerAttachmentListener implements DialogInterface.OnClickListener {

	final PeComposerActivity activity;

	public ComposerAttachmentListener(PeComposerActivity activity) {
		this.activity = activity;
	}

	/**
	 * The which index is the position of the chosen dialog item; an index outside 0 to 5 changes
	 * nothing beyond hiding the keyboard.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = null;
		int requestCode = 0;

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentView = activity.getCurrentFocus();

		// getCurrentFocus can return null when no view has focus, so the keyboard is only hidden
		// when there is a focused view whose window token can be passed.
		if (currentView != null) {
			imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		switch (which) {
		case 0:
			// Every choice first checks the current attachment count against the limit, so a full
			// composer ignores the pick entirely.
			if (!PeComposerActivity.exceedsAttachmentLimit(activity, PeComposerActivity.getAttachmentCount(activity))) {
				PeComposerActivity.setPendingAttachmentType(activity, 1);
			}
			break;

		case 1:  // Take Picture
			if (!PeComposerActivity.exceedsAttachmentLimit(activity, PeComposerActivity.getAttachmentCount(activity))) {
				// The camera writes the picture to the activity's photo path given as
				// EXTRA_OUTPUT, and the result comes back to the activity under request code 11.
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				PeComposerActivity.setPendingAttachmentType(activity, PeComposerActivity.getPhotoAttachmentType(activity));
				PeComposerActivity.getLogger().warn("picUri:::::::::::::::::::::::::::", ":::" + PeComposerActivity.getPhotoPath(activity));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PeComposerActivity.getPhotoPath(activity))));
				requestCode = 11;
			}
			break;

		case 2:
			if (!PeComposerActivity.exceedsAttachmentLimit(activity, PeComposerActivity.getAttachmentCount(activity))) {
				PeComposerActivity.setPendingAttachmentType(activity, 2);
			}
			break;

		case 3:  // Take Video
			if (!PeComposerActivity.exceedsAttachmentLimit(activity, PeComposerActivity.getAttachmentCount(activity))) {
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// An EXTRA_VIDEO_QUALITY of 0 asks the camera app for low-quality video; the
				// result comes back under request code 13.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				requestCode = 13;
			}
			break;

		case 4:
			if (!PeComposerActivity.exceedsAttachmentLimit(activity, PeComposerActivity.getAttachmentCount(activity))) {
				PeComposerActivity.setPendingAttachmentType(activity, 3);
			}
			break;

		case 5:
			if (!PeComposerActivity.exceedsAttachmentLimit(activity, PeComposerActivity.getAttachmentCount(activity))) {
				MailNavigator.openFileBrowser(activity, 16, 0, false);
			}
			break;
		}

		// intent stays null for choices 0, 2, 4 and 5 or when the limit is reached, so nothing is
		// launched then.
		if (intent != null) {
			try {
				activity.startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				NotifyCenter.getInstance(activity).showToast(R.string.error_failed_to_add_attachment);
			}
		}
	}
}
