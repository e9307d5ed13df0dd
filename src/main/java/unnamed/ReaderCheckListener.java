/*
 * Dialog button listener that deletes the current message through PeReaderActivity, whichever
 * button was pressed, passing along the CheckBox it was built with.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderCheckListener implements DialogInterface.OnClickListener {
	final PeReaderActivity activity;
	final CheckBox checkBox;
	
	public ReaderCheckListener(PeReaderActivity ac, CheckBox chkbox) {
		activity = ac;
		checkBox = chkbox;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		PeReaderActivity.deleteCurrentMessage(activity, checkBox);
	}
	
}
