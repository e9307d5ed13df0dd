package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivityGroup;

public class ResetHandler extends Handler {
	final BaseActivityGroup group;

	public ResetHandler(BaseActivityGroup group) {
		super();
		this.group = group;
	}

	/**
	 * 7 is sent when the reset is done: the reset dialog (3) goes, and the client starts again
	 * from the splash.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			group.removeDialog(3);
			NotifyCenter.getInstance(PeApplication.appContext).showLongToast(R.string.toast_reset_system_success);
			MailNavigator.openSplash(group);
			group.finish();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
