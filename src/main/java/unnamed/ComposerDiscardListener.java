/*
 * Dialog button handler that discards the composer's draft, sets result -1 (Activity.RESULT_OK),
 * cleans up the draft and closes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeComposerActivity;

public class ComposerDiscardListener implements DialogInterface.OnClickListener {
	final PeComposerActivity activity;
	
	public ComposerDiscardListener(PeComposerActivity ac) {
		activity = ac;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		PeComposerActivity.discardDraft(activity);
		// The result is set before finish so the caller receives it.
		activity.setResult(-1);
		PeComposerActivity.cleanupDraft(activity);
		activity.finish();
	}
}
