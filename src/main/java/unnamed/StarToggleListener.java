/*
 * Toggles a message's star flag from its list row. It updates the row's icon at once and writes
 * the new value through the content resolver.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.synolor.pehd.activity.PeMailListActivity;

class StarToggleListener implements View.OnClickListener {

    final MailListAdapter owner;
    final int starValue;

    final MailListViewHolder holder;
    final ContentValues values;
    final long messageId;

    StarToggleListener(MailListAdapter owner, int starValue,
                       MailListViewHolder holder, ContentValues values, long messageId) {
        this.owner = owner;
        this.starValue = starValue;
        this.holder = holder;
        this.values = values;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View view) {

        // This applies only when the list is sorted star-first, because toggling a star moves the
        // row in that order.
        if ("star DESC,date DESC".equals(PeMailListActivity.getSortOrder(owner.activity))) {
            PeMailListActivity.setPendingSelect(owner.activity, true);
        }

        // Maps 1 to 0 and 0 to 1; the icon is shown as starred for any nonzero result.
        int newValue = -(starValue - 1);
        owner.setStarIcon(holder.attachmentIcon, newValue != 0);
        // The ContentValues object is passed in, so it is cleared first to keep earlier keys out
        // of this update.
        values.clear();
        values.put("star", newValue);

        owner.activity.getContentResolver().update(MessageUris.getAllMessageUri(messageId),
                values, null, null);
    }
}
