package unnamed;

import com.synolor.pehd.activity.PeContactManageActivity;

public class ManageActionListener implements MenuItemListener {
	public ManageActionListener(
			PeContactManageActivity peContactManageActivity) {
		this.activity = peContactManageActivity;
	}

	final PeContactManageActivity activity;

	@Override
	public void onItemSelected(int which) {
		// Only item 0 acts, by starting a backup; any other index does nothing.
		switch (which) {
		case 0: {
			PeContactManageActivity.startBackupFor(this.activity);
		}
			break;
		}
	}
}
