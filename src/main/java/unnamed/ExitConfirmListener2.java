package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.synolor.pehd.contact.PeContactEditActivity;

/**
 * OK in the edit screen's leave dialog: drops the changes and closes the screen.
 */
public class ExitConfirmListener2 implements DialogInterface.OnClickListener {
	final PeContactEditActivity activity;

	public ExitConfirmListener2(PeContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
