package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMailListActivity;

public class MailListItemClickListener implements AdapterView.OnItemClickListener {
	final PeMailListActivity activity;

	public MailListItemClickListener(PeMailListActivity peMailListActivity) {
		this.activity = peMailListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PeMailListActivity.getSearchView(activity).clearFocus();
		// Tapping the message that is already open does not reload the reader.
		if (PeMailListActivity.getCurrentMessageId(activity) != id) {
			PeMailListActivity.setCurrentMessageId(activity, id);
			PeMailListActivity.openReader(activity,
					PeMailListActivity.getAccountId(activity), id);
			PeMailListActivity.getMailAdapter(activity)
					.notifyDataSetChanged();
		}

		PeMailListActivity.setListItemClicked(activity, true);
		PeMailHome.checkAccount().updateLayoutParams();
		// Scrolls to one past the index. If the id is not in the list, indexOf gives -1, so it
		// scrolls to 0.
		int positionNum = PeMailListActivity.getAllIds(activity).indexOf(
				PeMailListActivity.getCurrentMessageId(activity));

		PeMailListActivity.scrollToPosition(activity, positionNum + 1);
		InputMethodManager manager = (InputMethodManager) PeMailListActivity
				.getContext(this.activity).getSystemService(
						"input_method");
		// Hides the keyboard raised by the search view, using that view's window token.
		manager.hideSoftInputFromWindow(
				PeMailListActivity.getSearchView(activity).getWindowToken(), 0);
	}
}
