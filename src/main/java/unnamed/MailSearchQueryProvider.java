package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.synolor.pehd.activity.PeMailListActivity;

public class MailSearchQueryProvider implements FilterQueryProvider {
	final PeMailListActivity activity;

	public MailSearchQueryProvider(PeMailListActivity peMailListActivity) {
		this.activity = peMailListActivity;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		// A null or empty constraint returns no cursor.
		String value = constraint == null ? "" : constraint.toString();
		Cursor cursor = null;
		if (TextUtils.isEmpty(value)) {
			cursor = null;
		} else {
			Uri uri;
			// With an account id above 0 one folder is searched; otherwise messages are searched
			// by folder type.
			if (PeMailListActivity.getAccountId(activity) > 0L) {
				uri = MessageUris
						.getFolderMessageUri(PeMailListActivity.getAccountId(activity),
								PeMailListActivity.getFolderId(activity));
			} else {
				uri = MessageUris.getFolderTypeUri(PeMailListActivity
						.getFolderType(activity));
			}
			// Substring match over four fields, binding the same value four times. Any % or _
			// typed by the user also acts as a LIKE wildcard.
			String value_ = "%" + value + "%";
			String[] params = { value_, value_, value_, value_ };
			cursor = activity.getContentResolver()
					.query(uri, null, "(fromAddress like ? or toAddress like ? or ccAddress like ? or subject like ?)", params, null);
			int cursorSize = cursor.getCount();
			// Height for up to 5 rows of 60 plus 10. For example 3 results give 190, 8 give 310
			// and 0 give 10.
			int size = cursorSize > 5 ? 5 : cursorSize;
			int height = size * 60 + 10;
			PeMailListActivity.getSearchView(activity).setDropDownHeight(height);
		}

		return cursor;
	}
}
