package unnamed;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds the views of a mail backup row, tied to its BackupListAdapter2.
 */
class BackupViewHolder {

	TextView nameView;
	TextView dateView;
	TextView timeView;
	Button restoreButton;
	CheckBox checkBox;
	final BackupListAdapter2 outer;

	BackupViewHolder(BackupListAdapter2 backupListAdapter2) {
		this.outer = backupListAdapter2;
	}
}
