/*
 * Binds mail cursor rows to list item views. newView inflates a row and stores a
 * MailListViewHolder as the view's plain tag. bindView then fills that holder from the cursor's
 * _id, star, flags, address, date, subject and snippet columns. The row whose id matches the
 * activity's current message id gets the focus background and colors. The mail list's own tag
 * remembers that row so the previous one can be reset. Checkbox state mirrors the activity's
 * selected id set, and the star shows only in outbox-type folders.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailListActivity;

import java.util.List;

public class MailListAdapter extends CursorAdapter {
	

	final PeMailListActivity activity; 
	private LayoutInflater inflater;
	private Context context;

	public MailListAdapter(final PeMailListActivity activity, final Context context, Cursor cursor) {
		super(context, cursor,false);
		this.activity = activity; 
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Picks the on or off star drawable from flagged.
	 */
	final void setStarIcon(ImageView attachmentIcon, boolean flagged) {
		if (flagged) {
			attachmentIcon.setImageResource(R.drawable.btn_star_big_buttonless_on);
		} else {
			attachmentIcon.setImageResource(R.drawable.btn_star_big_buttonless_off);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The id and flags are also stored under keyed tags, apart from the plain tag that holds
		// the holder, so they can be read back from the view.
		long _id = cursor.getLong(cursor.getColumnIndex("_id"));
		view.setTag(R.id.tag_maillist_id, _id);
		// This cast relies on newView having set the holder as the plain tag.
		final MailListViewHolder holder = (MailListViewHolder)view.getTag();
		int flagStar = cursor.getInt(cursor.getColumnIndex("star"));
		
		//when return from reader activity, set the view for the last message
		if (PeMailListActivity.getCurrentMessageId(activity)==_id) {
			// The previously highlighted row is restored to the normal selector and colors before
			// this row takes the focus style. These color sets are repeated in the else branch
			// below, so a change in one place must be mirrored in the other.
			View lastView = (View)PeMailListActivity.getMailList(activity).getTag();
			if( lastView != null) {
				lastView.setBackgroundResource(R.drawable.mail_list_item_selector);
				MailListViewHolder lastHolder = (MailListViewHolder)lastView.getTag();
				lastHolder.senderView.setTextColor(activity.getResources().getColor(R.color.mail_list_fromorto));
				lastHolder.dateView.setTextColor(activity.getResources().getColor(R.color.mail_list_subject));
				lastHolder.sizeView.setTextColor(activity.getResources().getColor(R.color.mail_list_snippet));
				lastHolder.subjectView.setTextColor(activity.getResources().getColor(R.color.mail_list_data));
				lastHolder.priorityIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_attach));
			}
			view.setBackgroundResource(R.drawable.mail_item_foucs);
			holder.senderView.setTextColor(activity.getResources().getColor(R.color.mail_list_fromorto_focus));
			holder.dateView.setTextColor(activity.getResources().getColor(R.color.mail_list_subject_focus));
			holder.sizeView.setTextColor(activity.getResources().getColor(R.color.mail_list_snippet_focus));
			holder.subjectView.setTextColor(activity.getResources().getColor(R.color.mail_list_data_focus));
			holder.priorityIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_attach_white));
			// when showing the mail list again, the last opened item stays focused.
			PeMailListActivity.setListItemClicked(activity, true);
			// The mail list's tag is the only record of which row view is highlighted. It must be
			// updated here so the next bind can reset that row.
			PeMailListActivity.getMailList(activity).setTag(view);
		} else {
			// Row views are recycled. A view that still holds the highlight but is now bound to
			// another message is reset here.
			View lastView = (View)PeMailListActivity.getMailList(activity).getTag();
			if( lastView == view) {
				lastView.setBackgroundResource(R.drawable.mail_list_item_selector);
				MailListViewHolder lastHolder = (MailListViewHolder)lastView.getTag();
				lastHolder.senderView.setTextColor(activity.getResources().getColor(R.color.mail_list_fromorto));
				lastHolder.dateView.setTextColor(activity.getResources().getColor(R.color.mail_list_subject));
				lastHolder.sizeView.setTextColor(activity.getResources().getColor(R.color.mail_list_snippet));
				lastHolder.subjectView.setTextColor(activity.getResources().getColor(R.color.mail_list_data));
				lastHolder.priorityIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_attach));
			}
		}
		
		// The listener is cleared before setChecked, so restoring the box from the selected ids
		// does not fire the old listener and change the selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (PeMailListActivity.getSelectedIds(activity).contains(_id)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		
		// New listeners are attached on every bind so they carry this row's holder and id, not
		// those of an earlier binding.
		holder.root.setOnClickListener(new CheckBoxToggleListener(this, holder));
		holder.checkBox.setOnCheckedChangeListener(new MessageCheckedListener(this, _id));
		
		if (MailTypeRules.isOutboxType(PeMailListActivity.getFolderType(activity))) {
			holder.attachmentIcon.setVisibility(View.VISIBLE);
			// widen the touch area of the star to the right edge of the item
			int left = view.getRight()-50;
			int right = view.getRight();
			view.setTouchDelegate(new TouchDelegate(new Rect(left, 0, right, 71), 
					holder.attachmentIcon));
			
			// Any nonzero star column counts as starred.
			setStarIcon(holder.attachmentIcon, flagStar != 0);
			
			ContentValues values = new ContentValues();
			holder.attachmentIcon.setOnClickListener(new StarToggleListener(this, 
					flagStar, holder, values, _id));
			
		} else {
			holder.attachmentIcon.setVisibility(View.INVISIBLE);
		}
		
		int _flags=cursor.getInt(cursor.getColumnIndex("flags"));
		view.setTag(R.id.tag_maillist_flags,_flags);
		FlagSet flags = new FlagSet(_flags);
		
		// Exactly one status image is chosen, in order. Folder type 4 shows draft. Otherwise a row
		// without Bit0 shows unseen, then Bit2 gives sent and Bit3 gives forwarded. A Bit0 row
		// with neither gets no image. For example, a row with Bit2 and Bit3 but no Bit0 shows
		// unseen, because the Bit0 test comes first.
		if (PeMailListActivity.getFolderType(activity) == 4) {
			holder.contactImage.setImageResource(R.drawable.ic_mail_status_draft);
		} else if (!flags.hasFlag(ItemFlag.Bit0)) {
			holder.contactImage.setImageResource(R.drawable.ic_mail_status_unseen);
		} else if (flags.hasFlag(ItemFlag.Bit2)) {
			holder.contactImage.setImageResource(R.drawable.ic_mail_status_sent);
		} else if (flags.hasFlag(ItemFlag.Bit3)) {
			holder.contactImage.setImageResource(R.drawable.ic_mail_status_forward);
		} else if (flags.hasFlag(ItemFlag.Bit0)) {
			holder.contactImage.setImageDrawable(null);
		}
		// Bit17 toggles statusIcon and Bit4 toggles priorityIcon. INVISIBLE keeps their space, so
		// the row layout does not shift.
		if (flags.hasFlag(ItemFlag.Bit17)) {
			holder.statusIcon.setVisibility(View.VISIBLE);
		} else {
			holder.statusIcon.setVisibility(View.INVISIBLE);
		}
		if (flags.hasFlag(ItemFlag.Bit4)) {
			holder.priorityIcon.setVisibility(View.VISIBLE);
		} else {
			holder.priorityIcon.setVisibility(View.INVISIBLE);
		}


		// Rows with Bit1 or Bit9, or in folder types 4 or 3, show the first recipient's personal
		// name parsed from toAddress. Other rows show fromName. email stays null if the list is
		// null or empty, or if fromName is null.
		String email=null;
		if (flags.hasFlag(ItemFlag.Bit1) || flags.hasFlag(ItemFlag.Bit9)
				|| PeMailListActivity.getFolderType(activity)== 4 
				|| PeMailListActivity.getFolderType(activity)== 3) {
			List<EmailAddress> list=PeMailListActivity.createList(activity, cursor.getString(cursor.getColumnIndex("toAddress")));
			if (list!=null && list.size()>0){
				email=list.get(0).getPersonal();
			}
		} else {
			email=cursor.getString(cursor.getColumnIndex("fromName"));
		}
		
		// The current message always uses the focus color. Otherwise a known name is black, and
		// the no-receiver fallback is gray.
		if (email!=null) {
			holder.senderView.setTextColor(PeMailListActivity.getCurrentMessageId(activity)==_id
					? activity.getResources().getColor(R.color.mail_list_fromorto_focus) : Color.BLACK);
			holder.senderView.setText(email);
		} else {
			holder.senderView.setTextColor(PeMailListActivity.getCurrentMessageId(activity)==_id
					? activity.getResources().getColor(R.color.mail_list_fromorto_focus) : Color.GRAY);
			holder.senderView.setText(this.context.getString(R.string.item_no_receiver));
		}
		
		// The formatted date goes into subjectView, which newView bound to the messageDateTime
		// view.
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		String time=MailUtil.formatDate(this.context, date).toString();
		holder.subjectView.setText(time);
		
		// The subject goes into dateView, which is the messageSubject view. A null or empty
		// subject shows the no-subject string.
		String subject = cursor.getString(cursor.getColumnIndex("subject"));
		if (subject!=null && subject.length()>0){
			holder.dateView.setText(subject);
		}else{
			holder.dateView.setText(this.context.getString(R.string.item_no_subject));
		}
		
		// A null or empty snippet sets empty text, so a recycled row does not keep an earlier
		// message's snippet.
		String snippet = cursor.getString(cursor.getColumnIndex("bodySnippet"));
		if (TextUtils.isEmpty(snippet)){
			holder.sizeView.setText("");
		}else{
			holder.sizeView.setText(snippet);
		}		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// With a null parent, layout attributes on the row's root element are not applied at
		// inflation.
		View v = inflater.inflate(R.layout.pe_mail_list_item, null);
		
		// One holder is built per row view and reused by every later bindView on that view.
		MailListViewHolder holder = new MailListViewHolder(activity);
		
		holder.root = (LinearLayout) v.findViewById(R.id.select_layout);
		holder.checkBox = (CheckBox)v.findViewById(R.id.messageCheck);
		holder.contactImage = (ImageView) v.findViewById(R.id.messageIndicator);
		holder.statusIcon = (ImageView) v.findViewById(R.id.importanceFlag);
		holder.senderView = (TextView) v.findViewById(R.id.messageFromOrTo);
		holder.priorityIcon = (ImageView) v.findViewById(R.id.attachmentFlag);
		holder.subjectView = (TextView) v.findViewById(R.id.messageDateTime);
		holder.dateView = (TextView) v.findViewById(R.id.messageSubject);
		holder.sizeView = (TextView) v.findViewById(R.id.messageSnippet);
		holder.attachmentIcon = (ImageView) v.findViewById(R.id.star);
		v.setTag(holder);
		
		return v;
	}


	

}
