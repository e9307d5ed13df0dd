package unnamed;

/**
 * New-mail counter of one account for its notification.
 */
public class AccountNotifyInfo {
    public long accountId;
    public int count;
    public String address;
    public String phoneNumber;
    public int importantCount;

    public AccountNotifyInfo(long accountId, int count, String address, String phoneNumber, int importantCount) {
        this.accountId = accountId;
        this.count = count;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.importantCount = importantCount;
    }
}
