package unnamed;

import android.os.AsyncTask;

import com.synolor.pehd.activity.PeContactManageActivity;

import java.util.List;

/**
 * Deletes the given contacts of one type (101/102 app contacts, 103 phone contacts) in the
 * background behind the delete progress dialog, then clears the selection.
 */
public class DeleteContactsTask extends AsyncTask<String, Void, Void> {
	final PeContactManageActivity activity;
	final int type;
	final List ids;

	public DeleteContactsTask(PeContactManageActivity activity, int type, List ids) {
		this.activity = activity;
		this.type = type;
		this.ids = ids;
	}

	@Override
	protected void onPreExecute() {
		// 4 is the manager's delete progress dialog.
		activity.showDialog(4);
	}

	@Override
	protected Void doInBackground(String... params) {
		PeContactManageActivity.getContactManager(activity).deleteContacts(ids, type);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.dismissDialog(4);
		// Message 1 resets the selection.
		activity.handler.sendEmptyMessage(1);
	}
}
