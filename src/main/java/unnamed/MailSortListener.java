package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

public class MailSortListener implements MenuItemListener {
	final PeMailListActivity activity;

	public MailSortListener(PeMailListActivity peMailListActivity) {
		this.activity = peMailListActivity;
	}

	@Override
	public void onItemSelected(int which) {
		// The order matters: mark the pending selection, start the folder task, reload and refresh
		// the list, then reopen the current message.
		PeMailListActivity.setPendingSelect(activity, true);
		PeMailListActivity.saveSortMode(activity, which);
		PeMailListActivity.reloadMailList(activity);
		PeMailListActivity.getMailAdapter(activity).notifyDataSetChanged();
		PeMailListActivity.openReader(activity,
				PeMailListActivity.getAccountId(activity),
				PeMailListActivity.getCurrentMessageId(activity));
	}
}
