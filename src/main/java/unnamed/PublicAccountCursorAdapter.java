/*
 * Lists public mail accounts from a cursor: newView inflates the row layout, and bindView sets the
 * row's icon from the icon column and its text from the displayname column.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PePublicAccountListActivity;

public class PublicAccountCursorAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	final PePublicAccountListActivity activity;
	
	public PublicAccountCursorAdapter(PePublicAccountListActivity activity, Context context, Cursor cursor) {
		// With autoRequery false, the adapter does not requery the cursor by itself when content
		// changes.
		super(context, cursor, false);
		this.activity=activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		ImageView image=(ImageView) view.findViewById(R.id.image);
		TextView displayname=(TextView) view.findViewById(R.id.displayname);
		
		int icon=cursor.getInt(cursor.getColumnIndex("icon"));
		// Codes 1 to 4 and 6 each have their own drawable; any other value, such as 5 or 0, gets
		// the default mailbox icon.
		switch (icon) {
		case 1:
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.sina));
			break;
		case 2:
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.yahoo));
			break;
		case 3:
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.sohu));
			break;
		case 4:
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.gmail));
			break;
		case 6:
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.wangyi));
			break;
		default:
			image.setImageResource(R.drawable.ic_mailbox_default);
		}
		displayname.setText(cursor.getString(cursor.getColumnIndex("displayname")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int layout = R.layout.pe_public_account_list_item;
		// attachToRoot is false because the list adds the row itself; parent is passed only for
		// layout parameters.
		return inflater.inflate(layout, parent, false);
	}

}
