/*
 * Mutable holder for one mail account's settings: server hosts and ports, SSL choices, APN and
 * proxy, identity strings, password and grouping ids. Callers read and set the public fields
 * directly; the class only adds constructor defaults and a debug string.
 */
package unnamed;

public final class AccountConfig {
    public int state;
    public int ssl;
    public int smtpSsl;
    public int max;
    public String outHost;
    public int outPort;
    public String inHost;
    public int inPort;
    public String account;

    public String sms;   // sms
    public String apn;
    public String proxyHost;
    public int proxyPort;
    public String cid;
    public String extra;
    public String phoneNumber;
    public String fee;
    public String mailboxName;
    public String remark;
    public String displayName;   // displayname
    public String signature;   // signature

    public int accountType;
    public long parentId;
    public String password;
    public String title;
    public int currentGroup;
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("stmpssl=").append(smtpSsl).append("ssl=").append(ssl).append(", max=").append(max).append(", out=").append(outHost).append(":").append(outPort).append(", in=").append(inHost).append(":").append(inPort).append(", account=").append(account).append(", sms=").append(sms).append(", apn=").append(apn).append(", cid=").append(cid).append(", proxy=").append(proxyHost).append(":").append(proxyPort).append(", phoneNumber=").append(phoneNumber).append(", fee=").append(fee).append(", mailboxName=").append(mailboxName).append(", displayName=").append(displayName).append(", signaTure=").append(signature).append(", accountType=").append(accountType).append(", parentId=").append(parentId);
        return builder.toString();
    }
    /**
     * ssl and smtpSsl start at -1 rather than Java's default 0, so a config whose SSL choices were
     * never assigned reads -1 for both; every other field keeps its default of 0, 0L or null.
     */
    public AccountConfig() {
        super();
        ssl = -1;
        smtpSsl = -1;
    }
}
