/*
 * Sends queued outgoing mail over SMTP. doRequest configures an SmtpSender from the session's
 * source record and reports a failure as status 3 with a code. On success it gets message ids from
 * the listener through event 122, sends each one, reports it with event 102 and ends with status
 * 2. onFinish and onRetry disconnect and drop the sender.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SyncTask extends AbstractTransport {
	SmtpSender sender = null;

	public SyncTask(RecordInfo paramRecordInfo) {
		super(paramRecordInfo);
	}

	@Override
	protected void doRequest() {
		sender = new SmtpSender();
		String userName = session.source.account;
		String password = session.source.folderName;
		int port = session.source.level;
		String host = session.source.displayName;
		boolean useSsl = session.source.read;
		// A true read flag forces a secure connection; otherwise the out-port check on
		// session.timestamp decides.
		boolean secure = !useSsl ? MailUtils.isSecureOutPort(session.timestamp)
				: useSsl;
		notifyListener(1, 0);
		int result = sender.configure(host, String.valueOf(port), userName,
				password, secure);
		sender.setImapServer(session.source.subject, session.source.type,
				MailUtils.isSecureInPort(session.timestamp));
		// Configure results 2, 4 and 1 map to codes 104, 109 and 102, and any other nonzero result
		// gives -1.
		if (result != 0) {
			if (result == 2)
				notifyListener(3, 104);
			else if (result == 4)
				notifyListener(3, 109);
			else if (result == 1)
				notifyListener(3, 102);
			else
				notifyListener(3, -1);
		} else if (listener != null) {
			List<Long> list = new ArrayList<Long>();
			listener.dispatchEvent(122, list);
			String s = MailFolders.getFolderNameByType(session.timestamp, 3);
			for (Long id : list) {
				sender.sendMessage(id.longValue(), s);
				listener.dispatchEvent(102, id);
			}
			sender.disconnect();
			notifyListener(2, 0);
		} else {
			notifyListener(3, 102);
		}
	}

	@Override
	protected void onFinish() {
		if (sender != null) {
			sender.disconnect();
			sender = null;
		}
	}

	@Override
	protected void onRetry() {
		if (sender != null) {
			sender.disconnect();
			sender = null;
		}
	}
}
