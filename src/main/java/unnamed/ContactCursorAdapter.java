package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactSystemActivity;

public class ContactCursorAdapter extends ResourceCursorAdapter
{
  final PeContactSystemActivity activity;

  public ContactCursorAdapter(PeContactSystemActivity activity, Context context, int layout, Cursor c)
  {
    // autoRequery is false, so the cursor is not requeried by the adapter when its data changes.
    super(context, layout, c, false);
    this.activity = activity;
  }

  @Override
  public void bindView(View convertView, Context context, Cursor cursor) {
    TextView contactName = (TextView)convertView.findViewById(R.id.contact_displayname);
    TextView contactPhoneNumber = (TextView)convertView.findViewById(R.id.contact_detail);


    // For phone rows data1 is a number and its separators are stripped. Other types show data1 as
    // is, and any failure leaves the detail empty.
    String mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));
    String mDetail = "";
    try {
      if (mimetype.equals("vnd.android.cursor.item/phone_v2"))
        mDetail = TextHelper.removeSeparators(cursor.getString(cursor.getColumnIndex("data1")));
      else
        mDetail = cursor.getString(cursor.getColumnIndex("data1"));
    } catch (Exception e) {
    }
    contactName.setText(cursor.getString(cursor.getColumnIndex("display_name")));
    contactPhoneNumber.setText(mDetail);
  }

  @Override
  public CharSequence convertToString(Cursor cursor) {
    // Every row converts to an empty string, so choosing a suggestion inserts no text.
    return "";
  }
}
