/*
 * Supplies the cursor behind the contact search drop-down. It matches the typed text against
 * contact data rows and sizes the drop-down to fit up to five results.
 */
package unnamed;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.synolor.pehd.contact.PeContactSystemActivity;

public class ContactFilterProvider implements FilterQueryProvider {
    final PeContactSystemActivity activity;

    public ContactFilterProvider(PeContactSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public Cursor runQuery(CharSequence charSequence) {
        // Appending the constraint to a StringBuilder turns a null constraint into the text
        // "null", so only an empty constraint returns null here and leaves the list without
        // results.
        String keyword = new StringBuilder().append("").append(charSequence).toString();
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        String[] selectionArgs;
        String[] projection;
        String selection;
        // In pick mode 3 only phone rows match. In any other mode, email rows also match, through
        // a second clause with its own three arguments.
        if (PeContactSystemActivity.getPickMode(this.activity) == 3) {
            projection = new String[]{"_id", "display_name", "data1", "contact_id", "mimetype"};
            selectionArgs = new String[]{"vnd.android.cursor.item/phone_v2", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"};
            // Dashes and spaces are stripped from the stored number before matching, but not from
            // the keyword. The keyword "1381" matches "138-1234-5678" because that compares as
            // "13812345678".
            selection = "(mimetype =?  AND (display_name LIKE ?  OR  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  OR  sort_key  LIKE ?  )  ) ";
        } else {
            projection = new String[]{"_id", "display_name", "data1", "contact_id", "mimetype"};
            selectionArgs = new String[]{"vnd.android.cursor.item/phone_v2", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "vnd.android.cursor.item/email_v2", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"};
            selection = "(mimetype =?  AND (display_name LIKE ?  OR  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  OR  sort_key  LIKE ?  )  )  OR (mimetype =?  AND (display_name LIKE ?  OR data1 LIKE ?  OR  sort_key  LIKE ?  )  ) ";
        }
        Cursor cursor = this.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, "display_name COLLATE LOCALIZED ASC ");
        int count = cursor.getCount();
        // Each row is given 60 pixels plus 10 of padding, with at most five rows shown: 8 results
        // give 5 * 60 + 10 = 310.
        if (count > 5) {
            count = 5;
        }
        PeContactSystemActivity.getSearchView(this.activity).setDropDownHeight((count * 60) + 10);
        return cursor;
    }
}
