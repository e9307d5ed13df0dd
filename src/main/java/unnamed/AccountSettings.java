package unnamed;

/**
 * The "setting" of an account response: the mailbox and its servers.
 */
public class AccountSettings {
    public String cellphone;
    public String userId;
    public String password;
    public String apn;
    public String cmpopServer;
    public int cmpopPort;
    public String cmsmtpServer;
    public int cmsmtpPort;
    // Not in the response: the id the account is saved under.
    public long accountId = -1L;
}
