/*
 * Handles a choice in a mail list dialog by showing the activity's dialog 2 and starting a
 * FolderMoveThread with this listener and the chosen index. The ids, labels and extras stay in
 * package-visible fields so that thread can read them.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeMailListActivity;

import java.util.List;

public class BatchActionClickListener implements DialogInterface.OnClickListener {
	final PeMailListActivity activity;
	Long ids[];
	List labels;
	List extras;

	public BatchActionClickListener(PeMailListActivity peKindItemListActivity, Long long1[], List list, List list1) {
		activity = peKindItemListActivity;
		ids = long1;
		labels = list;
		extras = list1;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showDialog(2);
		(new FolderMoveThread(this, which)).start();
	}
}
