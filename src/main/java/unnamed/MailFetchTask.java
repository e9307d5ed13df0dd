/*
 * Connects to the SMTP server described by session.source and sends each queued mail, reporting
 * progress through notifyListener. A connect status becomes a failure code, and per-mail results
 * are exchanged with the listener through events 115, 112 and 102. onFinish and onRetry drop the
 * client.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the queued mails through an SMTP connection.
 */
public class MailFetchTask extends AbstractTransport {

    /** The SMTP client */
    SmtpSender2 client = null;

    public MailFetchTask(RecordInfo recordInfo) {
        super(recordInfo);
    }

    @Override
    protected void doRequest() {
        client = new SmtpSender2();
        String server = session.source.displayName;
        String account = session.source.account;
        // These source fields are used as they stand: displayName is the host, level the port,
        // folderName the password and read the SSL flag.
        int port = session.source.level;
        String password = session.source.folderName;
        boolean useSsl = session.source.read;
        if (!useSsl) {
            // When SSL is not set, it is still used if MailUtils treats the session's value as a
            // secure outgoing port.
            useSsl = MailUtils.isSecureOutPort(session.timestamp);
        }

        // Start is reported before connecting, so a connect failure always follows a start notice.
        notifyListener(1, 0);
        int status = client.connect(server, String.valueOf(port), account, password, useSsl);
        // Connect status maps to failure codes: 2 to 104, 4 to 109, 1 to 102, and any other
        // nonzero value to -1.
        if (status != 0) {
            if (status == 2) {
                notifyListener(3, 104);
            } else if (status == 4) {
                notifyListener(3, 109);
            } else if (status == 1) {
                notifyListener(3, 102);
            } else {
                notifyListener(3, -1);
            }
            return ;
        }
        // Without a listener there is no way to obtain the outbox ids, so this is reported as
        // failure code 102.
        if (listener == null) {
            notifyListener(3, 102);
            return ;
        }
        List<Long> ids = new ArrayList<Long>();
        // Event 115 fills ids. Per mail, event 112 fills the OutgoingMail before sending, and
        // event 102 reports the id of a sent mail; a mail that fails stays in the outbox.
        listener.dispatchEvent(115, ids);
        boolean failed = false;
        
        for (Long id : ids) {
            OutgoingMail mail = new OutgoingMail();
            mail.messageId = id;
            mail.sender = session.values.getAsString("mail_from");
            listener.dispatchEvent(112, mail);
            if (client.sendMail(mail, session.timestamp)) {
                listener.dispatchEvent(102, id);
            } else {
                // One failed mail does not stop the loop; the remaining mails are still sent.
                failed = true;
            }
        }
        
        client.disconnect();
        // Success (2, 0) is reported only if every mail was sent; otherwise (3, 103) is reported.
        notifyListener(failed ? 3 : 2, failed ? 103 : 0);
    }

    @Override
    protected void onFinish() {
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
