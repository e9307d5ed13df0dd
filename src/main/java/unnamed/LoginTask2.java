/*
 * Checks an account's login: doRequest connects an ImapClient with connection settings carried in
 * session.source and reports the outcome through notifyListener. onFinish and onRetry both
 * disconnect and drop the client.
 */
package unnamed;

public class LoginTask2 extends AbstractTransport {
    ImapClient client = null;

    protected LoginTask2(RecordInfo info) {
        super(info);
        client = new ImapClient();
    }

    @Override
    protected void doRequest() {
        notifyListener(1, 0);
        // The settings come from reused fields: account is the user, folderName the password, type
        // the port, subject the host and flagged the secure switch.
        String user = session.source.account;
        String password = session.source.folderName;
        int port = session.source.type;
        String host = session.source.subject;
        boolean secure = session.source.flagged;
        int state = client.connect(host, String.valueOf(port), user, password, secure);
        // State 0 first dispatches event 116, then reports (2, 0); states 2, 4 and 1 report 3 with
        // 104, 109 and 102, and any other state reports (3, -1).
        if (state == 0) {
            if (listener != null) {
                listener.dispatchEvent(116, null);
            }

            notifyListener(2, 0);
        } else if (state == 2) {
            notifyListener(3, 104);
        } else if (state == 4) {
            notifyListener(3, 109);
        } else if (state == 1) {
            notifyListener(3, 102);
        } else {
            notifyListener(3, -1);
        }

    }

    @Override
    protected void onFinish() {
        // The null check makes a second call harmless, since the client is set to null after
        // disconnecting.
        if (client != null) {
            client.disconnect();
            client = null;
        }

    }

    @Override
    protected void onRetry() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }
}
