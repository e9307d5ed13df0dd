/*
 * Dialog button handler that reads the held text field when the button is clicked, trims leading
 * and trailing whitespace, and passes the result to the activity's forwardResetChoice.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class FeedbackSubmitListener implements DialogInterface.OnClickListener{
		final PeMoreFunctionActivity activity;
	final EditText input;

	public FeedbackSubmitListener(PeMoreFunctionActivity activity,final EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String versionString=input.getText().toString()
				.trim();
		PeMoreFunctionActivity.forwardResetChoice(activity,versionString);
	}

}
