/*
 * Cursor adapter for the recent-contacts list. newView inflates a row and stores its check box,
 * name and avatar views in a ViewHolder3 tag. bindView fills these from the displayname and avatar
 * columns and checks the box when the row's pecontact_id is in the activity's address list. It
 * also highlights the row whose contact id matches the activity's selected id. The list view's tag
 * holds the highlighted row view, so the highlight moves by restoring the old view and tagging the
 * new one.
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
import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactAdapter extends CursorAdapter{
		final PeContactRecentActivity activity;
	private LayoutInflater inflater;
	
	public RecentContactAdapter(PeContactRecentActivity activity,Context context,Cursor c) {
		super(context, c, false);
		this.activity=activity;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public void bindView(final View view, Context context, Cursor cursor) {
		//取得视图holder
		final ViewHolder3 holder=(ViewHolder3)view.getTag();
		final Integer contactId=cursor.getInt(cursor.getColumnIndex("pecontact_id"));
		String title=cursor.getString(cursor.getColumnIndex("displayname"));
		holder.titleView.setText(title);
		//去掉选取框的事件控制，否则会误判选取的状态
		holder.checkBox.setOnCheckedChangeListener(null);
		String avatar=cursor.getString(cursor.getColumnIndex("avatar"));
		Bitmap bitmap=null;
		// A non-null avatar is Base64 text that is decoded to bytes and then to a bitmap; a null
		// avatar shows the app logo.
		if(avatar!=null){
			byte[] bbb=avatar.getBytes();
			bbb=Base64Codec2.decode(bbb);
			bitmap=BitmapFactory.decodeByteArray(bbb, 0, bbb.length);
			holder.iconView.setImageBitmap(bitmap);
		}
		else{
			holder.iconView.setImageResource(R.drawable.pe_logo);
		}
		final Integer rowId=cursor.getInt(cursor.getColumnIndex("_id"));
			if(PeContactRecentActivity.getAddressList(activity).contains(contactId)){
				holder.checkBox.setChecked(true);
			}
			else{
				holder.checkBox.setChecked(false);
			}

			// Attached only after setChecked, with this row's contact id and _id, so restoring a
			// recycled row's state fires no callback.
			holder.checkBox.setOnCheckedChangeListener(new RecentContactCheckListener(this,contactId,rowId));
		ViewHolder3 holder2=(ViewHolder3)view.getTag();
		if(contactId==(PeContactRecentActivity.getSelectedContactId(activity))){

			// The previously tagged row gets its normal background and name color back; then this
			// view is highlighted and stored as the new tag.
			View preView = (View)PeContactRecentActivity.getListView(activity).getTag();
			if(preView != null){
				preView.setBackgroundResource(R.drawable.mail_list_item_selector);
				ViewHolder3 viewHolder = (ViewHolder3)preView.getTag();
				viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.mail_list_fromorto));
			}
			view.setBackgroundResource(R.drawable.mail_item_foucs);
			holder2.titleView.setTextColor(activity.getResources().getColor(R.color.mail_list_snippet_focus));
			PeContactRecentActivity.getListView(activity).setTag(view);
		}
		else{
			View preView = (View)PeContactRecentActivity.getListView(activity).getTag();
			// A recycled view that was highlighted but now shows another contact is restored to
			// normal; the list tag still points to it.
			if(preView == view){

					preView.setBackgroundResource(R.drawable.mail_list_item_selector);
					ViewHolder3 viewHolder = (ViewHolder3)preView.getTag();
					viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.mail_list_fromorto));
			}
			
		}
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with a null root, so no parent layout params are applied here.
		View view = inflater.inflate(R.layout.pe_contact_recent_detail,  null);
		ViewHolder3 holder=new ViewHolder3(this);
		holder.checkBox=(CheckBox)view.findViewById(R.id.pe_contact_recent_detail_checkbox);
		holder.titleView=(TextView)view.findViewById(R.id.pe_contact_recent_name_text);
		holder.iconView=(ImageView)view.findViewById(R.id.pe_contact_recent_avatar);

		// Touches inside the rect are forwarded to the check box. The rect is in the row's own
		// coordinates: 20 by 20 pixels around its top-left corner.
		view.setTouchDelegate(new TouchDelegate(new Rect(-10,-10,10,10),holder.checkBox));
		view.setTag(holder);
		return view;
	}

}
