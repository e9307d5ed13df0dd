package unnamed;

import android.text.TextUtils;

import com.synolor.pehd.activity.PeContactManageActivity;

/**
 * One recipient picked from the contacts: display name and mail address. Two keys with the same
 * name and address are equal, so a set holds each recipient once.
 */
public class ContactKey {
	final PeContactManageActivity activity;
	public String name;
	public String number;

	public ContactKey(PeContactManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ContactKey) {
			ContactKey that = (ContactKey) o;
			return TextUtils.equals(name, that.name) && TextUtils.equals(number, that.number);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
	}
}
