/*
 * Cursor adapter for a mail list row layout. Each row shows the cursor's fromName and subject
 * columns in two text views.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailListActivity;

public class MailListAdapter2 extends ResourceCursorAdapter {
		final PeMailListActivity activity;

		public MailListAdapter2(PeMailListActivity activity,Context context,int layout, Cursor c) {
		super(context, layout, c);
		this.activity = activity;
	}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView messageFromOrTo = (TextView) view.findViewById(R.id.messageFromOrTo);
			TextView messageSubject = (TextView) view.findViewById(R.id.messageSubject);
			
			// Columns are looked up by name on every bind, so the cursor's query must include
			// fromName and subject.
			String fromName = cursor.getString(cursor.getColumnIndex("fromName"));
			String subject = cursor.getString(cursor.getColumnIndex("subject"));
			
			messageFromOrTo.setText(fromName);
			messageSubject.setText(subject);
		}

		@Override
		public CharSequence convertToString(Cursor cursor) {
			return "";
		}
	
}
