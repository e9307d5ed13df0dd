/*
 * Dialog click handler that, on any button, shows dialog 1 on the mail list activity and starts an
 * ExportThread given this listener. The ids and checkbox stay in package-visible fields for that
 * thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.synolor.pehd.activity.PeMailListActivity;

public final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	final PeMailListActivity activity;
	Long[] ids;
	CheckBox checkBox;

	public DeleteConfirmListener2(PeMailListActivity activity, Long[] ids,
			CheckBox checkBox) {
		super();
		this.ids = null;
		this.activity = activity;
		this.ids = ids;
		this.checkBox = checkBox;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.activity.showDialog(1);
		new ExportThread(this).start();
	}
}
