/*
 * Tests an SMTP login with settings taken from session.source and reports the outcome through
 * notifyListener.
 */
package unnamed;

public class LoginTask extends AbstractTransport {

	SmtpSender2 request = null;

	public LoginTask(RecordInfo session) {
		super(session);
		request = new SmtpSender2();
	}

	@Override
	protected void doRequest() {

		notifyListener(1, 0);
		// Fields of the source record are reused: account is the login, folderName the password,
		// level the port, displayName the host and read the SSL flag.
		String loginAccount = session.source.account;
		String password = session.source.folderName;
		int port = session.source.level;
		String host = session.source.displayName;
		boolean ssl = session.source.read;
		int result = request.connect(host, String.valueOf(port), loginAccount,
				password, ssl);
		// Connect result 0 reports success (event 117, then status 2); 2 maps to error 104, 1 to
		// 102 and any other value to -1.
		if (result == 0) {
			if (listener != null)
				listener.dispatchEvent(117, null);
			notifyListener(2, 0);
		} else if (result == 2) {
			notifyListener(3, 104);
		} else if (result == 1) {
			notifyListener(3, 102);
		} else {
			notifyListener(3, -1);
		}
	}

	@Override
	protected void onFinish() {
		if (request != null) {
			request.disconnect();
			request = null;
		}
	}

	@Override
	protected void onRetry() {
		if (request != null) {
			request.disconnect();
			request = null;
		}
	}

}
