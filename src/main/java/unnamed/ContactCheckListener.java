/*
 * Checkbox handler for one contact row: on each check change it looks up the contact's newest
 * matching detail row, adds or removes the contact id and that detail id in the activity's two
 * selection lists, then tells the parent manage activity to refresh with mode 102.
 */
package unnamed;

import android.database.Cursor;
import android.widget.CompoundButton;

import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactMailActivity;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final ContactMailAdapter host;
    final Integer contactId;

    ContactCheckListener(final ContactMailAdapter contactAdapter, Integer id) {
        host=contactAdapter;
        contactId =id;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Queries the joined contacts table for this contact's detail rows of type 102, newest
        // date first; only the first row is used.
        Cursor cursor=host.activity.getContentResolver().query(ContactsUris.getContactsJoinUri(),
                new String[]{"pe_contacts_detail._id", "displayname", "avatar", "detail"
                ,"pecontact_id"} ,
                "type =? and pecontact_id =? ", new String[]{String.valueOf(102),
                String.valueOf(contactId)}, "date DESC ");
        // Stays -1 when no row matches, and -1 is then added to or removed from the name list like
        // a real id.
        Integer detailId=-1;
        if(cursor.moveToFirst()) {
            detailId=cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();

        if(isChecked) {
            // The contains checks keep each list free of duplicates, so checking twice adds an id
            // only once.
            if(!PeContactMailActivity.getAddressList(host.activity).contains(contactId)) {
                PeContactMailActivity.getAddressList(host.activity).add(contactId);
            }

            if(!PeContactMailActivity.getNameList(host.activity).contains(detailId)) {
                PeContactMailActivity.getNameList(host.activity).add(detailId);
            }
        }
        else {
            if(PeContactMailActivity.getAddressList(host.activity).contains(contactId)) {
                // contactId is an Integer, so remove(Object) is chosen and the id is removed by
                // value, not used as an index.
                PeContactMailActivity.getAddressList(host.activity).remove(contactId);
            }

            if(PeContactMailActivity.getNameList(host.activity).contains(detailId)) {
                // detailId is also boxed, so this removes the matching value rather than the
                // element at that position.
                PeContactMailActivity.getNameList(host.activity).remove(detailId);
            }
        }

        (( PeContactManageActivity)host.activity.getParent()).onModeChanged(102);
    }
}
