/*
 * Row view holder for BackupListAdapter keeping title and content text views.
 */
package unnamed;

import android.widget.TextView;

class ViewHolder2 {

	TextView titleView;
	TextView contentView;
	final BackupListAdapter outer;


	ViewHolder2( BackupListAdapter backupListAdapter) {
		this.outer = backupListAdapter;
	}
}
