/*
 * Builds the filtered cursor for the attachment list's type-ahead. The current tab picks a
 * download status and a sort order, and the typed text becomes a substring match on file names
 * within the activity's accounts. Only _id and fileName are fetched.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Filters attachment file names of the current tab by the typed text.
 */
public class AttachmentFilterQueryProvider implements FilterQueryProvider {
    final PeAttachmentManagerActivity activity;

    public AttachmentFilterQueryProvider(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Stays null when the constraint is empty or null, so blank input runs no query.
        Cursor cursor = null;
        if (!TextUtils.isEmpty(constraint)) {
            String sortOrder;
            String statusClause;
            // Tabs 1, 2 and 3 map to download_status 0, 1 and 2. These are the same pairs
            // AttachmentReloadHandler uses for query tokens 1 to 3.
            switch (PeAttachmentManagerActivity.getCurrentTab(activity)) {
                case 1:
                    sortOrder = "date DESC ";
                    statusClause = "download_status = 0";
                    break;
                case 2:
                    sortOrder = "download_type DESC ,sort_key ASC ";
                    statusClause = "download_status = 1";
                    break;
                case 3:
                    sortOrder = "date DESC ";
                    statusClause = "download_status = 2";
                    break;
                default:
                    sortOrder = "date DESC ";
                    // Any other tab gets a condition that is never true, so the query returns no
                    // rows rather than rows of every status.
                    statusClause = "1=2";
                    break;
            }
            // getAccountIds is placed straight into the SQL text, so it must already be a
            // parenthesised list for IN to parse.
            cursor = PeAttachmentManagerActivity.contentResolverOf(activity).query(
                    ViewAttachmentUris.getViewAttUri(),
                    new String[] { "_id", "fileName" },
                    statusClause + " AND account IN " + PeAttachmentManagerActivity.getAccountIds(activity) + " AND fileName LIKE ? ",
                    new String[] { "%" + constraint + "%" },
                    sortOrder);
        }
        return cursor;
    }
}
