/*
 * Binds rows of a recent-contacts cursor to list items, showing the displayname column in one
 * TextView and the detail column in the other, both looked up by name on each bind.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactAdapter2 extends ResourceCursorAdapter
{
	final PeContactRecentActivity activity;
	
	
	public RecentContactAdapter2(PeContactRecentActivity activity, Context context, 
			int layout, Cursor c) {
		
		// The false flag turns off automatic requery when the cursor's data changes.
		super(context, layout, c, false);
		
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		final TextView mDisplayname = (TextView)view.findViewById(R.id.contact_displayname);
		final TextView mDetail = (TextView)view.findViewById(R.id.contact_detail);

		// getColumnIndex returns -1 for a missing column, so the cursor must contain both columns.
		final String displayname = cursor.getString(cursor.getColumnIndex("displayname"));
        mDisplayname.setText(displayname);
        
        final String detail = cursor.getString(cursor.getColumnIndex("detail"));
        mDetail.setText(detail);
	}

	@Override
	public CharSequence convertToString(Cursor actor) {
		
		String name = "";
		return name;
	}

}
