/*
 * Lists the first account from the accounts provider as one clickable PeAccountListItem in the
 * mainview layout, and attaches UnreadToastListener to the unread layout.
 */
package com.synolor.pehd.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.AccountsProvider;
import unnamed.UnreadToastListener;

public class PeMainFolderListActivity extends BaseActivity {
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_main_folder_list_activity);

		Cursor account_cursor=getContentResolver().query(AccountsProvider.getAccountsUri(), null, null, null, null);

		if(account_cursor !=null){
			if(account_cursor.moveToFirst()){
				PeAccountListItem item =new PeAccountListItem(this);
				item.setClickable(true);
				item.setBackgroundResource(android.R.drawable.list_selector_background);
				// bind gets the cursor on its first row; the cursor is closed right after, whether
				// or not it had rows.
				item.bind(account_cursor);
				((LinearLayout)findViewById(R.id.mainview)).addView(item);
			}
			account_cursor.close();
		}
		final LinearLayout unread = (LinearLayout)findViewById(R.id.unread);
		unread.setOnClickListener(new UnreadToastListener(this)); 
	}
	

	
}
