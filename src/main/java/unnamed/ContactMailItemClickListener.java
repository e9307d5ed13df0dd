package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.contact.PeContactMailActivity;

/**
 * A click on a mail contact row selects that contact and opens its detail.
 */
public class ContactMailItemClickListener implements AdapterView.OnItemClickListener {
	final PeContactMailActivity activity;

	public ContactMailItemClickListener(PeContactMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PeContactMailActivity.getLogger().error(PeContactMailActivity.getTag(),
				"mListView setOnItemClickListener position = " + position + " contactId = " + id);
		// Letter header rows carry negative ids and open nothing.
		if (PeContactMailActivity.isInvalidPosition(activity, (int) id)) {
			return;
		}
		activity.onSelect((int) id);
		PeContactMailActivity.gotoContactDetail(activity, id);
	}
}
