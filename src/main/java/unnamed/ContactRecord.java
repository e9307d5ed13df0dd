package unnamed;

/**
 * 收件人按钮对应的联系人信息
 *
 */
public class ContactRecord {
    /** 手机号码，没有时为null */
    public String mobileNumber;
    /** 手机通讯录中的联系人头像路径，不在通讯录中时为null */
    public String avatarPath;
    /** 手机通讯录中的联系人id */
    public String contactId;
}
