/*
 * Holds direct references to one mail list row's views: a checkbox, four image views, four text
 * views and the root layout. All of these are public and unset at construction; only the owning
 * activity is fixed.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolor.pehd.activity.PeMailListActivity;

public class MailListViewHolder {
    public CheckBox checkBox;
    public ImageView contactImage;
    public ImageView priorityIcon;
    public ImageView attachmentIcon;
    public ImageView statusIcon;
    public TextView senderView;
    public TextView dateView;
    public TextView subjectView;
    public TextView sizeView;
    public LinearLayout root;
    final PeMailListActivity activity;

    MailListViewHolder(PeMailListActivity activity) {
        super();
        this.activity = activity;
    }
}
