/*
 * Row holder for the more-function screen: the row's content TextView and the activity it belongs
 * to.
 */
package unnamed;

import android.widget.TextView;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class MoreFunctionViewHolder {
	
	public TextView contentView;
	final PeMoreFunctionActivity activity;

	MoreFunctionViewHolder(PeMoreFunctionActivity activity) {
		this.activity = activity;
	}
}
