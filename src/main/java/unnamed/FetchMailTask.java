/*
 * Fetches mail for one session over IMAP. doRequest connects using fields of the session source,
 * loads messages from the folder named in the session values, and passes the list to the listener
 * as event 119. Along the way it signals state 1, 2 or 3 through notifyListener. onFinish and
 * onRetry both disconnect the client and drop it.
 */
package unnamed;

import android.util.Log;

import java.util.List;

public class FetchMailTask extends AbstractTransport {

	ImapClient helper = new ImapClient();

	private long lastFetchId = -1L;

	public FetchMailTask(RecordInfo session) {
		super(session);
	}

	@Override
	protected void doRequest() {
		this.notifyListener(1, 0);
		String account = this.session.source.account;
		String pwd = this.session.source.folderName;
		int inPort = this.session.source.type;
		String inServer = this.session.source.subject;
		boolean secureIn = this.session.source.flagged;
		// When the source is not flagged as secure, MailUtils.isSecureInPort decides from the
		// session timestamp.
		if (!secureIn)
			secureIn = MailUtils.isSecureInPort(this.session.timestamp);
		int result = helper.connect(inServer, String.valueOf(inPort), account, pwd, secureIn);
		if (result == 0) {
			String path = this.session.values.getAsString("fetch_folder_name");
			boolean isRetry = this.session.values.getAsBoolean("key_is_history");
			Log.e("jdoe", "folderName=="+path);
			List list = helper.loadMessages(path, this.session.timestamp, false, isRetry);
			if (this.listener != null) {
				this.listener.dispatchEvent(119, list);
			}
			this.notifyListener(2, 0);
			 Log.e("jdoe", "邮件个数=="+list.size());
		} else {
			// Connect results map to error codes: 2 gives 104, 4 gives 109, 1 gives 102, and
			// anything else gives -1.
			if (result == 2) {
				this.notifyListener(3, 104);
			} else if (result == 4) {
				this.notifyListener(3, 109);
			} else if (result == 1) {
				this.notifyListener(3, 102);
			} else {
				this.notifyListener(3, -1);
			}
			Log.e("jdoe", "收取邮件失败！");
		}
	}

	@Override
	protected void onFinish() {
		if (helper != null) {
			helper.disconnect();
			// With the client set to null, a repeated onFinish or onRetry does nothing.
			helper = null;
		}
	}

	@Override
	protected void onRetry() {
		onFinish();
	}

}
