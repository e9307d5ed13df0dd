/*
 * Row view cache for RecentContactAdapter with an icon, a title and a check box. The fields stay
 * null until the adapter fills them.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder3 {
	public ImageView iconView;
	public TextView titleView;
	public CheckBox checkBox;
	
	final RecentContactAdapter outer;

	ViewHolder3(RecentContactAdapter adapter) {
		outer = adapter;
	}

}
