package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeContactManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one contact page: write mail, save a recent contact as mail contact, edit and
 * delete. Each acts on the contact of its own page through the manager.
 */
public class ContactDetailClickListener implements View.OnClickListener {
	final PeContactDetailActivity activity;
	final int position;

	public ContactDetailClickListener(PeContactDetailActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		PeContactManageActivity manager = (PeContactManageActivity) activity.getParent();
		int type = PeContactDetailActivity.getContactType(activity);
		int detailId = ((Integer) PeContactDetailActivity.getContactIds(activity).get(position)).intValue();
		// Phone contacts are paged by data row; mail and delete work on the contact itself.
		int id = type == 103 ? ContactDetailFields.getCount(
				(ContactDetailFields) PeContactDetailActivity.getContactHolders(activity).get(position)) : detailId;
		List ids = new ArrayList();
		ids.add(Integer.valueOf(id));
		switch (v.getId()) {
		case R.id.contact_new_mail:
			manager.sendContacts(ContactBackupModel.getInstance().getRelatedIds(id, type));
			break;
		case R.id.contact_save:
			manager.saveContacts(ids);
			break;
		case R.id.contact_edit:
			PeContactDetailActivity.launchEditor(activity, 2);
			break;
		case R.id.contact_delete:
			manager.confirmDelete(ids);
			break;
		}
	}
}
