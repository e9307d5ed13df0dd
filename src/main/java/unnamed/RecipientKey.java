/*
 * Identifies a recipient by address, name and alias. equals compares all three with
 * TextUtils.equals, so null matches null, and ignores the owning MessageInfo.
 */
package unnamed;

import android.text.TextUtils;

public class RecipientKey {
    public String address;
    public String name;
    public String alias;

    final MessageInfo owner;

    public RecipientKey(MessageInfo owner) {
        this.owner = owner;
    }

    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof RecipientKey) {
            ret = true;
            RecipientKey that = (RecipientKey) o;
            ret = ret && TextUtils.equals(name, that.name);
            ret = ret && TextUtils.equals(address, that.address);
            ret = ret && TextUtils.equals(alias, that.alias);
        }
        return ret;
    }
}
