/*
 * Cursor-backed list adapter for the contact picker of PeContactMailActivity. getView sends rows
 * with a negative "_id" to a plain letter-header layout and all other rows through
 * newView/bindView. bindView fills the name and avatar, and ticks the checkbox when the id is in
 * the activity's address list. It also moves a highlight onto the row whose id equals the
 * activity's selected contact id. The highlighted row view is stored as the list view's tag, so
 * the next bind can restore the previously highlighted row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactMailActivity;

import org.apache.commons.codec.binary.Base64;

public class ContactMailAdapter extends CursorAdapter{

	private LayoutInflater inflater;

	final PeContactMailActivity activity;

	public ContactMailAdapter(PeContactMailActivity activity,Context context, Cursor c) {
		// The false argument turns off auto-requery, so the adapter only sees new data when
		// changeCursor is called.
		super(context, c,false);
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder!=null){
			// The id is boxed as an Integer because the address list lookup below compares by
			// object equality.
			final Integer contactId = cursor.getInt(cursor.getColumnIndex("_id"));
			String contactName = cursor.getString(cursor.getColumnIndex("displayname"));
			holder.textView.setText(contactName);
			// Detach the old listener before setChecked, otherwise a recycled row's previous
			// ContactCheckListener would fire for the old contact when the state is reset for the
			// new one.
			holder.checkBox.setOnCheckedChangeListener(null);
			String base64Data =  cursor.getString(cursor.getColumnIndex("avatar"));
			// The avatar column holds Base64 text that is decoded to raw bytes and then to a
			// bitmap; a null column falls back to the default logo drawable.
			if(base64Data!=null){
				byte[] bytes = Base64.decodeBase64(base64Data.getBytes());
				Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				holder.imageView.setImageBitmap(b);
			}else{
				holder.imageView.setImageResource(R.drawable.pe_logo);
			}

			 if(PeContactMailActivity.getAddressList(activity).contains(contactId)) {
				 holder.checkBox.setChecked(true);
			 }else{
				 holder.checkBox.setChecked(false);
			 }

			 holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this,contactId));

            holder = (ViewHolder)view.getTag();

			// The activity's selected contact id is refreshed on every bind, before the comparison
			// that decides the highlight.
			PeContactMailActivity.setSelectedContactId(activity, ContactUtils.getCount(102));


            // Only one row is highlighted at a time: the previously tagged row is reset to the
            // normal selector and colour before this row takes the focus style and becomes the
            // list view's tag.
            if (contactId.intValue() == PeContactMailActivity.getSelectedContactId(activity)) {

                //恢复之前选择项
                View last = (View) PeContactMailActivity.getListView(activity).getTag();
                if (last != null) {
                    last.setBackgroundResource(R.drawable.mail_list_item_selector);
                    ViewHolder lastholder = (ViewHolder) last.getTag();
                    lastholder.textView.setTextColor(activity.getResources().getColor(R.color.mail_list_fromorto));
                }


                view.setBackgroundResource(R.drawable.mail_item_foucs);
                holder.textView.setTextColor(activity.getResources().getColor(R.color.mail_list_snippet_focus));
                PeContactMailActivity.getListView(activity).setTag(view);

            } else {

                //恢复之前选择项
                View last = (View) PeContactMailActivity.getListView(activity).getTag();
                // A recycled view that was the highlighted row but now shows another contact must
                // lose the focus style, or the highlight would appear on the wrong contact.
                if (last == view) {
                    last.setBackgroundResource(R.drawable.mail_list_item_selector);
                    ViewHolder lastholder = (ViewHolder) last.getTag();
                    lastholder.textView.setTextColor(activity.getResources().getColor(R.color.mail_list_fromorto));
                }
            }
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor item = (Cursor) getItem(position);
		// If the cursor cannot move to the position, the base CursorAdapter handles the row
		// instead.
		if (!item.moveToPosition(position)) {
			return super.getView(position, convertView, parent);
		}
	
		if(item.getInt(item.getColumnIndex("_id"))<0){
			convertView = inflater.inflate(R.layout.pe_contact_alpha, null);
			((TextView)convertView.findViewById(R.id.alpha)).setText(item.getString(item.getColumnIndex("displayname")));
		}else{
			View view = convertView;
			// Header rows are inflated without a tag, so a recycled header view always fails this
			// check and a fresh contact row is created rather than reused.
			boolean hasTag = ((view != null) && (view.getTag() != null));
			if (!hasTag) {
				view = newView(activity, item, parent);
			}
			bindView(view, activity, item);
			convertView = view;
		}
		return convertView;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.pe_contact_recent_detail, null);
		ViewHolder holder = new ViewHolder(this);
		holder.checkBox = (CheckBox)view.findViewById(R.id.pe_contact_recent_detail_checkbox);
		holder.textView = (TextView)view.findViewById(R.id.pe_contact_recent_name_text);
		holder.imageView = (ImageView)view.findViewById(R.id.pe_contact_recent_avatar);
		// Touches inside the rectangle from (-10,-10) to (10,10) in row coordinates are forwarded
		// to the checkbox.
		TouchDelegate c = new TouchDelegate(new Rect(-10, -10, 10, 10), holder.checkBox);
		view.setTouchDelegate(c);
		view.setTag(holder);
		return view;
	}
	
}
