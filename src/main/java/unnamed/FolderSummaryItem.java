/*
 * One row of a mail folder list: create reads the folder's id, type and name from the current
 * cursor row and builds a FolderListItemView with its title set. Counts arrive later through
 * updateCounts, from a cursor holding the total in column 0 and the unread count in column 1, and
 * only refreshSummary turns them into the subtitle text, so it must be called after updateCounts
 * for new numbers to show.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.synolor.pehd.R;

public final class FolderSummaryItem
{
    private Context context;
    private long id;
    private int type;
    private long totalCount;
    private long unreadCount;
    private FolderListItemView views;

    private FolderSummaryItem(final Context aContext, final long accountId, long id, int type, int sortOrder, final String name, long extraValue) {
        context = aContext;
        this.id = id;
        this.type = type;
        totalCount = 0;
        unreadCount = 0;
        views=new FolderListItemView(aContext);
        // Type 11 shows the folder's stored name; every other type shows the fixed label
        // MailFolders gives for that type, ignoring the stored name.
        if(type==11) {
            views.titleView.setText(name);
        }
        else {
            views.titleView.setText(MailFolders.getFolderTypeLabel(aContext, type));
        }

        // The subtitle stays empty until refreshSummary runs with a positive total.
        views.subtitleView.setText("");
    }

    private String formatSummary(Context context, int type, long total, long read) {
        String summary;
        // Types 2, 3 and 4 show the total alone; other types show read and total, e.g. total 10
        // with 3 unread formats as (7, 10).
        if(type==2 || type==4 || type==3) {
            summary=context.getString(R.string.mail_sum_format_one, total);
        }
        else {
            summary=context.getString(R.string.mail_sum_format_two, read, total);
        }

        return summary;
    }

    public static final FolderSummaryItem create(Context context, Cursor cursor, long extraValue) {
        // Reads the row the cursor is on without moving it; a missing column throws
        // IllegalArgumentException.
        return new FolderSummaryItem(context, cursor.getLong(cursor.getColumnIndexOrThrow("account")), cursor.getLong(cursor.getColumnIndexOrThrow("_id")), cursor.getInt(cursor.getColumnIndexOrThrow("type")), cursor.getInt(cursor.getColumnIndexOrThrow("sort")), cursor.getString(cursor.getColumnIndexOrThrow("name")), extraValue);
    }

    private void loadCounts(Cursor cursor) {
        // Zeroed first so a null or empty cursor leaves both counts at 0.
        totalCount = 0;
        unreadCount = 0;
        if(cursor!=null && cursor.moveToFirst()) {
            totalCount = cursor.getLong(0);
            unreadCount = cursor.getLong(1);
        }

    }

    public final void refreshSummary() {
        // A zero or negative total hides the subtitle with INVISIBLE, which keeps its space in the
        // layout.
        if(totalCount<= 0) {
            views.subtitleView.setText("");
            views.subtitleView.setVisibility(View.INVISIBLE);
        }
        else {
            views.subtitleView.setText(formatSummary(context, type, totalCount, totalCount - unreadCount));
            views.subtitleView.setVisibility(View.VISIBLE);
        }

    }

    public final void updateCounts(Cursor cursor) {
        // A null cursor keeps the previous counts, while an empty cursor resets them to zero
        // through loadCounts.
        if(cursor!=null) {
            loadCounts(cursor);
        }

    }

    public final CharSequence getLabelText() {
        return views.titleView.getText();
    }

    public final long getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final FolderListItemView getViews() {
        return views;
    }

    public final View getItemView() {
        return views.operatorView;
    }
}
