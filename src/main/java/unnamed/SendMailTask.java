/*
 * Despite the task's name, it connects to a mail server through ImapClient using settings held in
 * the session's source record and returns the server's folder names. Progress goes to
 * notifyListener: 1 before connecting, 2 after a successful connect, and 3 with an error code on
 * failure. Folders are delivered as event 7 to the listener. onFinish and onRetry both close the
 * client.
 */
package unnamed;

import java.util.List;

public class SendMailTask extends AbstractTransport {
    ImapClient sender = new ImapClient();
    private long startTime = -1;

    public SendMailTask(RecordInfo recordInfo) {
        super(recordInfo);
    }

    @Override
    protected void doRequest() {
        notifyListener(1, 0);
        // The account, folderName, type, subject and flagged fields of the source record supply
        // the user name, password, port, host and SSL flag.
        String userName = this.session.source.account;
        String password = this.session.source.folderName;
        int port = this.session.source.type;
        String host = this.session.source.subject;
        boolean ssl = this.session.source.flagged;
        if (!ssl) {
            // If SSL is not set, it is turned on when MailUtils judges the session's timestamp
            // value to be a secure port.
            ssl = MailUtils.isSecureInPort(this.session.timestamp);
        }
        int connect = this.sender.connect(host, String.valueOf(port), userName, password, ssl);
        if (connect != 0) {
            // Connect results map to error codes as follows: 2 gives 104, 4 gives 109, 1 gives
            // 102, and any other nonzero result gives -1.
            if (connect == 2) {
                notifyListener(3, 104);
            } else if (connect == 4) {
                notifyListener(3, 109);
            } else if (connect == 1) {
                notifyListener(3, 102);
            } else {
                notifyListener(3, -1);
            }
        } else {
            notifyListener(2, 0);
            List listFolderNames = this.sender.listFolderNames();
            // A null or empty folder list is sent as null, so the listener only needs to check for
            // null.
            if (listFolderNames == null || listFolderNames.size() <= 0) {
                this.listener.dispatchEvent(7, null);
            } else {
                this.listener.dispatchEvent(7, listFolderNames);
            }
        }
    }

    @Override
    protected void onFinish() {
        // The client is disconnected and the field set to null, so a second call does nothing.
        if (this.sender != null) {
            this.sender.disconnect();
            this.sender = null;
        }
    }

    @Override
    protected void onRetry() {
        onFinish();
    }
}
