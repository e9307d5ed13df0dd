package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.synolor.pehd.contact.PeContactMailActivity;

/**
 * A pick in the search drop-down selects that mail contact, opens its detail and hides the keyboard.
 */
public class ContactMailSearchClickListener implements AdapterView.OnItemClickListener {
	final PeContactMailActivity activity;

	public ContactMailSearchClickListener(PeContactMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PeContactMailActivity.getSearchView(activity).clearFocus();
		// The row id is the contact id (pe_contacts._id), the same id the list uses.
		activity.onSelect((int) id);
		PeContactMailActivity.gotoContactDetail(activity, id);
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(PeContactMailActivity.getSearchView(activity).getWindowToken(), 0);
	}
}
