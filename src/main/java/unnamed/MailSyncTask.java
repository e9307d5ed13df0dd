/*
 * Syncs read and delete flags for given message ids with an IMAP server. doRequest reports start
 * (1) and connects. It updates flags for the ids in session.extra, hands those ids to the listener
 * as event 119 on success or failure alike, and then reports finish (2) or error (3). onFinish and
 * onRetry disconnect and release the client.
 */
package unnamed;

public class MailSyncTask extends AbstractTransport {

    ImapClient fetcher = new ImapClient();

    public MailSyncTask(RecordInfo session) {
        super(session);
    }

    @Override
    protected void doRequest() {
        notifyListener(1, 0);

        // Connection settings come from session.source: account is the user, folderName the
        // password, type the port, subject the host and flagged the SSL choice.
        final String user = session.source.account;
        final String password = session.source.folderName;
        int port = session.source.type;
        String host = session.source.subject;
        boolean ssl = session.source.flagged;
        // SSL stays on when flagged; otherwise MailUtils decides from the account.
        ssl = (ssl ? ssl : MailUtils.isSecureInPort(session.timestamp));

        int ret = fetcher.connect(host, String.valueOf(port), user, password, ssl);
        long[] mids = (long[])session.extra;
        if (ret == 0) {
            String fetchFolder = session.values.getAsString("fetch_folder_name");
            boolean fetchRead = session.values.getAsBoolean("key_sync_read");
            boolean fetchDelete = session.values.getAsBoolean("key_sync_delete");
            boolean succ = fetcher.updateFlags(session.timestamp, fetchFolder, fetchDelete, fetchRead, mids);
            if (listener != null) {
                listener.dispatchEvent(119, mids);
            }
            if (succ) {
                notifyListener(2, 0);
            } else {
                notifyListener(3, 0);
            }
        } else {
            if (listener != null) {
                listener.dispatchEvent(119, mids);
            }

            // Connect results map to error codes: 2 to 104, 4 to 109, 1 to 102, and anything else
            // to -1.
            if (ret == 2) {
                notifyListener(3, 104);
            } else if (ret == 4) {
                notifyListener(3, 109);
            } else if (ret == 1) {
                notifyListener(3, 102);
            } else {
                notifyListener(3, -1);
            }
        }
    }

    @Override
    protected void onFinish() {
        if (fetcher != null) {
            fetcher.disconnect();
            fetcher = null;
        }
    }

    @Override
    protected void onRetry() {
        onFinish();
    }
}
