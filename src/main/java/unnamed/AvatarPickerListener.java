/*
 * Handles the two choices of the avatar dialog. Item 0 picks an existing image from the media
 * store with request code 10, and item 1 takes a camera photo into a new file with request code
 * 11. Both return without a word when the activity reports avatar editing as blocked, and both
 * show a toast if no app handles the intent. Any other index does nothing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactEditActivity;

import java.io.File;

public class AvatarPickerListener implements DialogInterface.OnClickListener {

	final PeContactEditActivity activity;

	public AvatarPickerListener(PeContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (which == 0) {

			if (PeContactEditActivity.isAvatarEditBlocked(activity, PeContactEditActivity.getActivityContext(activity))) {

				return;
			}

			// Cleared so that a path left by an earlier camera choice is not taken for this pick.
			PeContactEditActivity.setPicturePath(activity, null);

			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			try {
				activity.startActivityForResult(intent, 10);
			} catch (ActivityNotFoundException e) {
				NotifyCenter.getInstance(activity).showToast(
						R.string.error_failed_to_edit_avatar);
			}
		} else if (which == 1) {

			if (PeContactEditActivity.isAvatarEditBlocked(activity, PeContactEditActivity.getActivityContext(activity))) {

				return;
			}

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The path must be stored first, because the Uri below reads it back through
			// getPictureFilePath and EXTRA_OUTPUT asks the camera app to write the full image
			// there.
			PeContactEditActivity.setPicturePath(activity, PeContactEditActivity
					.newAvatarPathFor(activity));

			Uri picUri = Uri.fromFile(new File(PeContactEditActivity
					.getPictureFilePath(activity)));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
			try {
				activity.startActivityForResult(cameraIntent, 11);
			} catch (ActivityNotFoundException e) {
				NotifyCenter.getInstance(activity).showToast(
						R.string.error_failed_to_edit_avatar);
			}
		}
	}

}
