/*
 * javax.mail Authenticator that answers every password request with the user name and password
 * given at construction.
 */
package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {
    final SmtpSender2 session;
    final String user;
    final String password;

    MailAuthenticator(SmtpSender2 smtpSender2, String userName, String userPassword) {
        this.session = smtpSender2;
        this.user = userName;
        this.password = userPassword;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }
}
