package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactSystemActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter for the recent-contacts list. Rows with a negative _id are letter headers; every other
 * row is a contact with a checkbox, photo and focus highlight.
 */
public class ContactRecentAdapter extends CursorAdapter {
	final PeContactSystemActivity activity;

	private LayoutInflater inflater;

	public ContactRecentAdapter(PeContactSystemActivity peContactSystemActivity,
			Context context, Cursor cursor) {
		// autoRequery is false, so the cursor is not re-queried when its content changes; new data
		// has to arrive through changeCursor.
		super(context, cursor, false);
		this.activity = peContactSystemActivity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Header rows are inflated without a holder tag, so a view without one is left as it is.
		ItemViewHolder2 view2 = (ItemViewHolder2) view.getTag();
		if (view2 == null) {
			return;
		}
		Integer contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
		String name = cursor.getString(cursor
				.getColumnIndex("display_name"));

		// position holds the contact id, not the list position.
		view2.position = Integer.valueOf(contactId);
		view2.nameView.setText(name);
		// Clear the old listener before restoring the checked state, so a recycled view does not
		// fire the previous row's listener and change the shared selection sets.
		view2.checkBox.setOnCheckedChangeListener(null);
		Uri personUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI,
				Long.parseLong(contactId.toString()));
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
				activity.getContentResolver(),
				personUri);
		// Contacts without a photo get the app logo.
		if (input != null) {
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			view2.imageView.setImageBitmap(bitmap);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			view2.imageView.setImageResource(R.drawable.pe_logo);
		}
		Integer id = cursor.getInt(cursor
				.getColumnIndex("_id"));

		if (PeContactSystemActivity.getCheckedContactIds(activity).contains(
				contactId)) {
			view2.checkBox.setChecked(true);
		} else {
			view2.checkBox.setChecked(false);
		}

		view2.checkBox
				.setOnCheckedChangeListener(new RecentCheckChangeListener(this,
						contactId, id));

		ItemViewHolder2 viewHolder = ((ItemViewHolder2) view.getTag());

		// The focus tag view's tag holds the view that is currently highlighted. Clear that view
		// before this one takes the highlight, so only one row is highlighted.
		if (id == PeContactSystemActivity.getFocusedRecordId(activity)) {
			if (PeContactSystemActivity.getFocusTagView(activity).getTag() != null) {
				View view2temp = (View) PeContactSystemActivity.getFocusTagView(activity)
						.getTag();
				view2temp
						.setBackgroundResource(R.drawable.mail_list_item_selector);
				ItemViewHolder2 viewHolder2Temp = ((ItemViewHolder2) view2temp
						.getTag());
				viewHolder2Temp.nameView.setTextColor(activity.getResources()
						.getColor(R.color.mail_list_fromorto));
			}
			view.setBackgroundResource(R.drawable.mail_item_foucs);
			viewHolder.nameView.setTextColor(activity.getResources().getColor(
					R.color.mail_list_snippet_focus));
			PeContactSystemActivity.getFocusTagView(activity).setTag(view);
		} else {
			// A recycled view that was highlighted now shows another record, so drop its
			// highlight.
			if (PeContactSystemActivity.getFocusTagView(activity).getTag() == view) {
				View views = (View) PeContactSystemActivity.getFocusTagView(activity)
						.getTag();
				views.setBackgroundResource(R.drawable.mail_list_item_selector);
				ItemViewHolder2 viewHolder2Temp = ((ItemViewHolder2) views
						.getTag());
				viewHolder2Temp.nameView.setTextColor(activity.getResources()
						.getColor(R.color.mail_list_fromorto));
			}
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	@Override
	public Cursor getCursor() {
		return super.getCursor();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Cursor cursor = (Cursor) getItem(position);
		if (cursor.moveToPosition(position)) {
			int id = cursor.getInt(cursor
					.getColumnIndex("_id"));
			// Header rows are inflated new each time and carry no tag, which is why a tagless
			// convertView is never reused for a contact row.
			if (id < 0) {
				view = inflater.inflate(R.layout.pe_contact_alpha, null);
				String name = cursor.getString(cursor
						.getColumnIndex("display_name"));
				TextView textView = (TextView) view.findViewById(R.id.alpha);
				textView.setText(name);
			} else {
				if (convertView == null || convertView.getTag() == null) {
					view = newView(activity, cursor, parent);
				} else {
					view = convertView;
				}
				bindView(view, activity, cursor);
			}
		} else {
			// When the cursor cannot reach the position, CursorAdapter's own handling applies.
			view = super.getView(position, convertView, parent);
		}
		return view;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(
				R.layout.pe_contact_recent_detail, null);
		ItemViewHolder2 holder = new ItemViewHolder2(this);
		holder.checkBox = (CheckBox) view
				.findViewById(R.id.pe_contact_recent_detail_checkbox);
		holder.nameView = (TextView) view
				.findViewById(R.id.pe_contact_recent_name_text);
		holder.imageView = (ImageView) view
				.findViewById(R.id.pe_contact_recent_avatar);
		// The rectangle is in the row's coordinates: a 20x20 px square from (-10,-10) to (10,10)
		// around the row's top-left corner, with touches there forwarded to the checkbox.
		view.setTouchDelegate(new TouchDelegate(new Rect(-10, -10, 10, 10),
				holder.checkBox));
		view.setTag(holder);
		return view;
	}

}
