/*
 * Registration response: the common result fields plus the server's account status.
 */
package unnamed;

public class RegisterResult extends ResultInfo {

    public ServerStatus account;
}
