/*
 * Handles taps on the contact edit screen by switching on the view id: back, avatar, save,
 * add-detail and six delete buttons. It reads and changes the activity's state through
 * PeContactEditActivity's static accessors. Detail rows live in a holder map keyed by the string
 * form of a delete button's view id, and ids move between a free list and an active list as rows
 * are added and removed. Saving collects the form and calls the contact manager, then either
 * finishes with the saved id or marks the field that failed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactEditActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class ContactEditClickListener implements View.OnClickListener {

	final PeContactEditActivity activity;

	public ContactEditClickListener(PeContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.standard_titlebar_back: {

			// An untouched form closes at once with RESULT_CANCELED; anything typed goes through
			// the exit dialog first.
			if (PeContactEditActivity.isNameEmpty(activity) && PeContactEditActivity.isDetailsEmpty(activity)) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			} else {

				PeContactEditActivity.showExitDialog(activity);
			}
		}
			break;

		case R.id.pe_contact_edit_avatar:
			PeContactEditActivity.showAvatarPicker(activity);
			break;

		case R.id.pe_save_contact_bt: {

			// The button stays disabled while saving. Every outcome that keeps the screen open
			// turns it back on, while outcomes 1 and 4 finish the activity instead.
			PeContactEditActivity.getSaveText(activity).setEnabled(false);

			String name = PeContactEditActivity.getNameEdit(activity).getText().toString();
			List<String> details = new ArrayList<String>();
			// Details are taken in active-list order and trimmed, blank rows are skipped, and each
			// kept value goes through ContactUtils.toHalfWidth.
			for (String s : PeContactEditActivity.getActiveIds(activity)) {
				String text = PeContactEditActivity.getDetailHolders(activity).get(s).editText
						.getEditableText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					details.add(ContactUtils.toHalfWidth(text));
				}
			}

			// The avatar is sent as Base64 of a lossless PNG, for which the quality value 100 has
			// no effect. The cast requires the avatar view to hold a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) PeContactEditActivity.getAvatar(activity)
					.getDrawable()).getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			String icon = new String(Base64.encodeBase64(baos.toByteArray()));

			int actionResult = PeContactEditActivity.getContactManager(activity).saveContact(
					PeContactEditActivity.getEditId(activity), name, icon, details, PeContactEditActivity.getEditType(activity),
					PeContactEditActivity.getAccountId(activity));

			String promptText = ContactUtils.getPromptText(
					PeContactEditActivity.getActivityContext(activity), actionResult);
			Toast.makeText(PeContactEditActivity.getActivityContext(activity),
					promptText, Toast.LENGTH_SHORT).show();
			// A toast with the matching prompt has already been shown for every code. Code 5 flags
			// the name field, 6 flags the first active detail row, 1 and 4 return getLastResult
			// with RESULT_OK, and any other code only re-enables saving.
			switch (actionResult) {
			case 5:
				PeContactEditActivity.getNameError(activity).setVisibility(View.VISIBLE);
				// Removing before adding keeps the watcher from being registered twice when saving
				// fails repeatedly.
				PeContactEditActivity.getNameEdit(activity).removeTextChangedListener(
						PeContactEditActivity.getNameWatcher(activity));
				PeContactEditActivity.getNameEdit(activity)
						.addTextChangedListener(PeContactEditActivity.getNameWatcher(activity));
				PeContactEditActivity.getSaveText(activity).setEnabled(true);
				break;
			case 6:
				// The error always goes on the first active row, so the active list must be
				// non-empty here.
				PeContactEditActivity.getDetailHolders(activity).get(PeContactEditActivity.getActiveIds(activity).get(0)).errorIcon
						.setVisibility(View.VISIBLE);
				PeContactEditActivity.getDetailHolders(activity).get(PeContactEditActivity.getActiveIds(activity).get(0)).editText
						.removeTextChangedListener(PeContactEditActivity.getDetailWatcher(activity));
				PeContactEditActivity.getDetailHolders(activity).get(PeContactEditActivity.getActiveIds(activity).get(0)).editText
						.addTextChangedListener(PeContactEditActivity.getDetailWatcher(activity));
				PeContactEditActivity.getSaveText(activity).setEnabled(true);
				break;
			// Falls through to case 4, so both codes finish the activity the same way.
			case 1:

			case 4:
				Intent intent = new Intent();
				intent.putExtra("up_or_add_contactid", PeContactEditActivity.getContactManager(activity).getLastResult());

				activity.setResult(Activity.RESULT_OK, intent);

				activity.finish();
				break;
			default:
				PeContactEditActivity.getSaveText(activity).setEnabled(true);
				break;
			}

		}
			break;

		case R.id.pe_contact_edit_prompt_ll: {

			// Takes the first free slot. The free list must be non-empty, since remove(0) throws
			// on an empty list.
			String waitingId = PeContactEditActivity.getFreeIds(activity)
					.remove(0);

			PeContactEditActivity.getDetailHolders(activity).get(waitingId).editText
					.setText("");

			PeContactEditActivity.getDetailHolders(activity).get(waitingId).layout
					.setVisibility(View.VISIBLE);
			PeContactEditActivity.getContentLayout(activity).addView(
					PeContactEditActivity.getDetailHolders(activity).get(waitingId).layout);

			PeContactEditActivity.getActiveIds(activity).add(waitingId);
			PeContactEditActivity.refreshDetailPrompt(activity);

			// Posted so that the scroll runs after the new row has been laid out and the content
			// has grown.
			PeContactEditActivity.getContentScroll(activity).post(new ScrollToBottomRunnable(this));
			PeContactEditActivity.getPromptView(activity).setText(
					PeContactEditActivity.getPromptString(activity));
		}
			break;

		case R.id.pe_contact_edit_detail_bt1:
		case R.id.pe_contact_edit_detail_bt2:
		case R.id.pe_contact_edit_detail_bt3:
		case R.id.pe_contact_edit_detail_bt4:
		case R.id.pe_contact_edit_detail_bt5:
		case R.id.pe_contact_edit_detail_bt6: {
			// The holder map is keyed by the delete button's view id as a string, so the clicked
			// id identifies its own row.
			String idString = String.valueOf(id);
			PeContactEditActivity.getActiveIds(activity).remove(idString);
			PeContactEditActivity.getDetailHolders(activity).get(idString).layout
					.setVisibility(View.GONE);

			PeContactEditActivity.getDetailHolders(activity).get(idString).editText
					.setText("");

			// Detaches the watcher that the save-failure path attaches, so the cleared, hidden row
			// is no longer watched.
			PeContactEditActivity.getDetailHolders(activity).get(idString).editText
					.removeTextChangedListener(PeContactEditActivity.getDetailWatcher(activity));
			PeContactEditActivity.getDetailHolders(activity).get(idString).errorIcon
					.setVisibility(View.GONE);
			PeContactEditActivity.getContentLayout(activity).removeView(
					PeContactEditActivity.getDetailHolders(activity).get(idString).layout);

			PeContactEditActivity.getContentScroll(activity).scrollTo(
					PeContactEditActivity.getContentScroll(activity).getScrollX(),
					PeContactEditActivity.getContentScroll(activity).getBottom());

			// Returning the id to the free list reverses the add step, so the next add tap can
			// reuse this slot.
			PeContactEditActivity.getFreeIds(activity).add(idString);
			PeContactEditActivity.refreshDetailPrompt(activity);
			PeContactEditActivity.getPromptView(activity).setText(
					PeContactEditActivity.getPromptString(activity));
		}
			break;

		default:
			break;
		}

	}

}
