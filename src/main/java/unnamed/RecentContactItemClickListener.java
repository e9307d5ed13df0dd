/*
 * Handles a tap on a search suggestion. It takes focus off the search view, selects the tapped
 * contact by its row id and opens that contact's detail. It then hides the soft keyboard, using
 * the search view's window token.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactItemClickListener implements AdapterView.OnItemClickListener{
    final PeContactRecentActivity activity;
	public RecentContactItemClickListener(PeContactRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PeContactRecentActivity.getSearchView(activity).clearFocus();
		// 选中在搜索结果中点击的联系人
		activity.onSelect((int) id);
		PeContactRecentActivity.gotoContactDetail(activity, id);
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(PeContactRecentActivity.getSearchView(activity).getWindowToken(), 0);
	}
}
