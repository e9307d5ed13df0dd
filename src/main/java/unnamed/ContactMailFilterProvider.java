package unnamed;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.synolor.pehd.contact.PeContactMailActivity;

/**
 * Search drop-down of the mail contact tab: mail contacts (type 102) whose name, sort key or detail
 * contains the typed text.
 */
public class ContactMailFilterProvider implements FilterQueryProvider {
	final PeContactMailActivity activity;

	public ContactMailFilterProvider(PeContactMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		String key = constraint == null ? "" : constraint.toString();
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		String[] projection = {"pe_contacts._id", "displayname", "avatar", "detail", "pecontact_id"};
		String selection = " ( displayname LIKE ?  OR sortkey LIKE ?  OR detail LIKE ?  ) "
				+ " AND type =?  AND groupId = ?";
		String[] selectionArgs = {"%" + key + "%", "%" + key + "%", "%" + key + "%", String.valueOf(102),
				String.valueOf(PeContactMailActivity.getGroupId(activity))};
		Cursor cursor = activity.getContentResolver().query(ContactsUris.getContactsJoinUri(), projection,
				selection, selectionArgs, "sortkey1 , sortkey COLLATE LOCALIZED ASC ");
		// 60 pixels per row, at most 5 rows, plus 10.
		int newCount = cursor.getCount();
		if (newCount > 5) {
			newCount = 5;
		}
		PeContactMailActivity.getSearchView(activity).setDropDownHeight(newCount * 60 + 10);
		return cursor;
	}
}
