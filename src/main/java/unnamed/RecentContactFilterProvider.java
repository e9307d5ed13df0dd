/*
 * Supplies the search suggestions for recent contacts. A non-empty constraint is matched with LIKE
 * against the name, sort key and detail, limited to type 101 and the activity's group, newest date
 * first.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactFilterProvider implements FilterQueryProvider{
    final PeContactRecentActivity activity;

	public RecentContactFilterProvider(PeContactRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		String key = constraint == null ? "" : constraint.toString();
		// A null or empty constraint returns null instead of running a query.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		String[] projection = {"pe_contacts._id",
				"displayname", "avatar",
				"detail", "pecontact_id"};
		String selection = " ( " + "displayname" + " LIKE ? "// name
				+ " OR " + "sortkey" + " LIKE ? "
				+ " OR " + "detail" + " LIKE ? "
				+ " ) "
				+ " AND " + "type" + " =? "
				+ " AND " + "groupId" + " = ?";
		// The key is wrapped in % on both sides and passed as a bound argument, so it is never
		// spliced into the SQL text.
		String[] selectionArgs = { "%" + key + "%", "%" + key + "%", "%" + key + "%" ,String.valueOf(101),String.valueOf(PeContactRecentActivity.getGroupId(activity))};
		Cursor cursor = activity.getContentResolver().query(
				ContactsUris.getContactsJoinUri(), projection, selection, selectionArgs,
				"date DESC ");
		int newCount = cursor.getCount();
		// The drop-down is sized for at most five rows of 60 plus 10; for example, 3 matches give
		// 190 and 9 matches give 310.
		if (newCount > 5) {
			newCount = 5;
		}
		PeContactRecentActivity.getSearchView(activity).setDropDownHeight(newCount * 60 + 10);
		return cursor;
	}
}
