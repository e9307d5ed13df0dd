package unnamed;

/**
 * Plain holder of server, protocol, account, password, title and sender name; nothing is
 * validated.
 */
public class MailAccountInfo {
	public String server;
	public String protocol;
	public String account;
	public String password;
	public String title;
	public String fromName;
}
