/*
 * Handles a tap on a recent-contact row: it logs the position and id at error level, records the
 * id as the selection, and opens that contact's detail.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactDetailClickListener implements AdapterView.OnItemClickListener{
    final PeContactRecentActivity activity;
	public RecentContactDetailClickListener(PeContactRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PeContactRecentActivity.getLogger().error(PeContactRecentActivity.getTag(),
				"mListView setOnItemClickListener position = " + position + " contactId = " + id);
		// The long row id is cast to int for onSelect but passed whole to gotoContactDetail.
		activity.onSelect((int) id);
		PeContactRecentActivity.gotoContactDetail(activity, id);
	}
}
