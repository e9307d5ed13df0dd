/*
 * Handles the result of a version check for the more-functions screen. Message 1 shows dialog 5
 * when MailUtil.isUpdate reports an update, and otherwise shows a toast. onError stores the error
 * text and posts message 3, which shows an error toast. Any other message goes to CallbackHandler.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class VersionCheckHandler extends CallbackHandler {
	final PeMoreFunctionActivity activity;
	private String errorMessage;
	private VersionCheckHandler(PeMoreFunctionActivity activity2) {
		this.activity=activity2;
	}

	/**
	 * The second argument is not kept.
	 */
	public VersionCheckHandler(PeMoreFunctionActivity activity2, SendStateReceiver tag) {
		this(activity2);
	}

	@Override
	public void onError(Throwable e) {
		errorMessage = e.getLocalizedMessage();
		this.sendEmptyMessage(3);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				if (MailUtil.isUpdate()) {
					activity.showDialog(5);
				} else {
					Toast.makeText(PeApplication.appContext,
							R.string.version_is_new, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				// A failure while checking is only logged as a warning.
				PeMoreFunctionActivity.getLogger().warn(
						"----------", e.getMessage());
			}

			break;
		case 3:
			Toast.makeText(PeApplication.appContext,
					R.string.pe_software_version_check_error, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			super.handleMessage(msg);
		}
	}

}
