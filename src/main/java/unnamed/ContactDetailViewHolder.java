/*
 * Holds the name and value text views of one contact detail row, along with the owning detail
 * activity.
 */
package unnamed;

import android.widget.TextView;

import com.synolor.pehd.activity.PeContactDetailActivity;

public class ContactDetailViewHolder {
	public TextView nameView;
	public TextView valueView;
	final PeContactDetailActivity activity;

	ContactDetailViewHolder(PeContactDetailActivity activity) {
		super();
		this.activity = activity;
	}
}
