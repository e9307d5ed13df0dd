/*
 * Plain holder for one contact: selection flag, display name, address, phone number and id.
 */
package unnamed;

/**
 * 存储与联系人关联的详细信息类
 *
 */
public class ContactInfo {
    public boolean selected;
    public String displayName;
    public String address;
    public String phoneNumber;
    public long id;
}
