package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.base.BaseActivityGroup;

public class ActivityActionListener implements DialogInterface.OnClickListener {
	final BaseActivityGroup group;

	public ActivityActionListener(BaseActivityGroup group) {
		super();
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The SIM-changed dialog's yes: the system is reset.
		BaseActivityGroup.resetSystem(this.group);
	}
}
