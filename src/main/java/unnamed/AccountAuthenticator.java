/*
 * Supplies the username and password given at construction to JavaMail whenever a session asks for
 * authentication; the owner sender is stored but not read here.
 */
package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class AccountAuthenticator extends Authenticator {
	
	final SmtpSender owner;
	final String username, password;
	
	
	AccountAuthenticator(SmtpSender owner, String username, String password) {
		
		super();
		this.owner = owner;
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		
		return new PasswordAuthentication(username, password);
	}

}
