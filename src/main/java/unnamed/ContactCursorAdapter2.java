/*
 * Binds contact rows to list items inflated from a layout resource. bindView fills the
 * display-name and detail TextViews from the cursor's displayname and detail columns, and the mail
 * activity passed in is stored in mailActivity.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactMailActivity;

public class ContactCursorAdapter2 extends ResourceCursorAdapter {
	final PeContactMailActivity mailActivity;

	public ContactCursorAdapter2(
			PeContactMailActivity paramPeContactMailActivity,
			Context paramContext, int paramInt, Cursor paramCursor) {
		// The false argument turns off automatic requery, so the cursor is not requeried when its
		// content changes.
		super(paramContext, paramInt, paramCursor, false);
		mailActivity = paramPeContactMailActivity;
	}

	@Override
	public void bindView(View paramView, Context paramContext,
			Cursor paramCursor) {
		TextView localTextView1 = (TextView) paramView
				.findViewById(R.id.contact_displayname);
		TextView localTextView2 = (TextView) paramView
				.findViewById(R.id.contact_detail);
		String str = paramCursor.getString(paramCursor
				.getColumnIndex("displayname"));
		localTextView1.setText(str);
		localTextView2.setText(paramCursor.getString(paramCursor
				.getColumnIndex("detail")));
	}

	/**
	 * Every row converts to an empty string, so any filtering or selection that turns a chosen row
	 * into text gets nothing.
	 */
	@Override
	public CharSequence convertToString(Cursor paramCursor) {
		return "";
	}
}
