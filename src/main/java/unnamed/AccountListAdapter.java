/*
 * Feeds account rows from a Cursor into a list, creating one PeAccountListItem per view and
 * letting that item bind its own row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.synolor.pehd.activity.PeAccountListItem;

public final class AccountListAdapter extends CursorAdapter {
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        PeAccountListItem item = (PeAccountListItem) view;
        item.bind(cursor);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new PeAccountListItem(context);
    }

    public AccountListAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }
}
