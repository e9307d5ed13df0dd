package unnamed;

/**
 * The "profile" of an account response: subscription state, push state, capabilities and the
 * account settings.
 */
public class ServerStatus {
    // boss_status, "reg" when registered
    public String bossStatus;
    // push_status, "on" when mail is pushed
    public String pushStatus;
    public StringPair2[] capabilities;
    public AccountSettings setting;
}
