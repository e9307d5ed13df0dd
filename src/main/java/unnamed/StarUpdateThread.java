package unnamed;

import android.content.ContentValues;

import com.synolor.pehd.activity.PeMailListActivity;

import java.util.List;

public class StarUpdateThread extends Thread {
    final PeMailListActivity activity;
    final boolean star;

    /**
     * Writes the star flag (1 or 0) for every selected message in one update, then clears the
     * selection and sends what 3 to the UI handler.
     */
    @Override
    public void run() {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("(");

        // Iterate over selected ids and append them to the query
        for (Long id : (List<Long>) PeMailListActivity.getSelectedIds(activity)) {
            // Ids are Longs, so the list holds only digits and commas. For example, ids 4 and 7
            // build "(4,7,".
            queryBuilder.append(id);
            queryBuilder.append(",");
        }

        // Remove the last comma (if exists)
        int commaIndex = queryBuilder.lastIndexOf(",");
        // The "(" sits at index 0, so a real comma is always past 0. With no ids, lastIndexOf
        // gives -1 and the clause reads "_id IN ()".
        if (commaIndex > 0) {
            queryBuilder.deleteCharAt(commaIndex);
        }

        StringBuilder finalQuery = queryBuilder.append(")");

        // Prepare ContentValues to update 'star' flag
        ContentValues values = new ContentValues();
        int starValue = star ? 1 : 0;
        values.put("star", starValue);

        // Perform the update
        activity.getContentResolver().update(MessageUris.getAllMessagesUri(), values, "_id IN " + finalQuery, null);

        // Clear selected items and notify UI
        PeMailListActivity.getSelectedIds(activity).clear();
        PeMailListActivity.getUiHandler(activity).sendEmptyMessage(3);
    }

    public StarUpdateThread(PeMailListActivity activity, boolean val) {
        super();
        this.activity = activity;
        star = val;
    }
}
