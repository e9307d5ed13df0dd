package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.base.BaseActivityGroup;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
	final BaseActivityGroup group;

	public ConfirmClickListener(BaseActivityGroup group) {
		super();
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The SIM-changed dialog's no: the group closes.
		this.group.finish();
	}
}
