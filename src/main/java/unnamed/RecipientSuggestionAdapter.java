/*
 * Supplies drop-down suggestions for a RecipientsEditor from a cursor whose columns 1, 2 and 3
 * hold name, address and MIME type. Phone rows, with MIME type "1" or the phone_v2 item type,
 * become an address by stripping dashes and spaces from the number and appending a fixed mail
 * domain.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.widget.RecipientsEditor;

public class RecipientSuggestionAdapter extends ResourceCursorAdapter {
	final RecipientsEditor editor;

    public RecipientSuggestionAdapter(RecipientsEditor recipientseditor) {
    	// Starts with no cursor; rows appear only once one is supplied.
    	super(recipientseditor.getContext(), R.layout.recipient_dropdown_item, null , false);
    	editor = recipientseditor;
    }
    
    @Override
    public final String convertToString(Cursor cursor) {
        String email =cursor.getString(2);
        String name =cursor.getString(1);
        String mimeType=cursor.getString(3);
        StringBuffer retValue = new StringBuffer();
        if(mimeType.equals(String.valueOf(1))||mimeType.equals("vnd.android.cursor.item/phone_v2")){
			String mobilenumber=email.replace("-", "").replace(" ", "");
			email=mobilenumber+"@139.com";
		}
        if(name==null||name.equals("")||name.startsWith(PeApplication.appContext.getString(R.string.have_no_dispalyname))) {
        	retValue.append(email);
        }else{
        	retValue.append("\"").append(name).append("\"").append("<").append(email).append(">");
        }
        retValue.append(";");
        return retValue.toString();
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView emailView = (TextView) view.findViewById(R.id.address);
        String name = cursor.getString(1);
        nameView.setText(name);
        
        // The name view is hidden when the name is null or empty, leaving the address alone.
        if(!TextUtils.isEmpty(name)) {
        	nameView.setVisibility(View.VISIBLE);
        }
        else {
        	nameView.setVisibility(View.GONE);
        }
        String email = cursor.getString(2);
        String mimeType=cursor.getString(3);
        if(mimeType.equals(String.valueOf(1))||mimeType.equals("vnd.android.cursor.item/phone_v2")){
			String mobilenumber=email.replace("-", "").replace(" ", "");
			email=mobilenumber+"@139.com";
		}
        emailView.setText(email);
    }
}
