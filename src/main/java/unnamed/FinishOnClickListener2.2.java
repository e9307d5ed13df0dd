package unnamed;

import android.content.DialogInterface;

class FinishOnClickListener2 implements DialogInterface.OnClickListener {
	final AnswerCheckClickListener owner;

	FinishOnClickListener2(AnswerCheckClickListener l) {
		owner = l;
	}
    
	@Override
	public void onClick(DialogInterface di, int i) {
		// Any button finishes the owner's activity. The button index is not checked.
		owner.activity.finish();
	}
}
