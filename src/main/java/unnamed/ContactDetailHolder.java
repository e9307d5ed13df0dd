/*
 * Plain record of one contact detail (label, value, type, subtype), tied to the contact detail
 * activity and with no behavior of its own.
 */
package unnamed;

import com.synolor.pehd.activity.PeContactDetailActivity;

public class ContactDetailHolder {
    final PeContactDetailActivity activity;
    public String label;
    public int subType;
    public String value;
    public int type;

    private ContactDetailHolder(PeContactDetailActivity activity) {
        this.activity = activity;
    }

    public ContactDetailHolder(PeContactDetailActivity activity, ContactPageChangeListener unused) {
        this(activity);
    }
}
