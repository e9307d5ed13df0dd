package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.contact.PeContactSystemActivity;

/**
 * Handles a tap on a contact row. It logs the position and ids, selects the contact on the
 * activity and then stores its id as the current contact.
 */
public class ContactItemClickListener2 implements AdapterView.OnItemClickListener {
    final PeContactSystemActivity activity;

    public ContactItemClickListener2(PeContactSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long id) {
        PeContactSystemActivity.getLogger().error(PeContactSystemActivity.getTag(), "mListView setOnItemClickListener position = " + i + " contactId = " + id + "mListView.getAdapter().getItemId(position) =" + PeContactSystemActivity.getListView(this.activity).getAdapter().getItemId(i));
        // The row id is cast to int for onSelect, while the full long id is stored as the current
        // contact.
        this.activity.onSelect((int) id);
        PeContactSystemActivity.setCurrentContactId(this.activity, id);
    }
}
