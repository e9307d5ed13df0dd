/*
 * Handles a tap on a contact row: it takes focus from the search view, marks the row id as
 * selected, opens that contact's details and hides the soft keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.synolor.pehd.contact.PeContactSystemActivity;

public class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final PeContactSystemActivity activity;

	public ContactItemClickListener(PeContactSystemActivity ac) {
		activity = ac;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PeContactSystemActivity.getSearchView(activity).clearFocus();

		// The long row id is narrowed to int for onSelect but passed whole to
		// gotoContactDetailFor.
		activity.onSelect((int) id);
		PeContactSystemActivity.gotoContactDetailFor(activity, id);

		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard unconditionally.
		inputMethodManager.hideSoftInputFromWindow(PeContactSystemActivity.getSearchView(activity).getWindowToken(),
				0);
	}
}
