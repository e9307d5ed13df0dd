package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.base.BaseActivityGroup;

public class CancelDialogListener2 implements DialogInterface.OnCancelListener {
	final BaseActivityGroup group;

	public CancelDialogListener2(BaseActivityGroup group) {
		super();
		this.group = group;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the verify dialog drops the account check.
		BaseActivityGroup.cancelAccountCheck(this.group);
	}
}
