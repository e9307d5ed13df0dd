package unnamed;

/**
 * Plain holder of server, protocol, account and password; nothing is validated.
 */
public class MailAccountInfo {
	public String server;
	public String protocol;
	public String account;
	public String password;
}
