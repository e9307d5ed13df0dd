package com.synolor.pehd.activity;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolor.pehd.R;

import unnamed.AccountListContentObserver;
import unnamed.AccountListDataObserver;
import unnamed.MessageUris;

/**
 * 账户列表项：账户名称、地址和未读邮件数。
 * 
 * The account values are copied in bind, so the caller may close its cursor at once. The unread
 * count comes from the item's own cursor, which requeries when the mails change.
 */
public class PeAccountListItem extends LinearLayout {
	private long accountId;
	private TextView titleView;
	private TextView addressView;
	private TextView unreadView;
	private Cursor cursor;
	private boolean ready;
	private long unreadCount;
	private ContentObserver contentObserver = new AccountListContentObserver(this, new Handler());
	private DataSetObserver dataObserver = new AccountListDataObserver(this);

	public PeAccountListItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pe_account_list_item, this);
		titleView = (TextView) findViewById(R.id.account_title);
		addressView = (TextView) findViewById(R.id.account_address);
		unreadView = (TextView) findViewById(R.id.account_unread);
	}

	public void bind(Cursor account) {
		accountId = account.getLong(account.getColumnIndexOrThrow("_id"));
		String title = account.getString(account.getColumnIndexOrThrow("title"));
		String address = account.getString(account.getColumnIndexOrThrow("mailAddress"));
		titleView.setText(TextUtils.isEmpty(title) ? address : title);
		addressView.setText(address);
		releaseCursor();
		Cursor unread = getContext().getContentResolver().query(MessageUris.getAllMessagesUri(),
				new String[] { "count(*)" }, "account = ? AND (flags & 1) = 0",
				new String[] { String.valueOf(accountId) }, null);
		if (unread != null) {
			unread.registerContentObserver(contentObserver);
			unread.registerDataSetObserver(dataObserver);
		}
		setCursor(this, unread);
		ready = true;
		updateUnreadText();
	}

	public void updateUnreadText() {
		if (unreadCount > 0) {
			unreadView.setText(String.valueOf(unreadCount));
			unreadView.setVisibility(View.VISIBLE);
		} else {
			unreadView.setVisibility(View.INVISIBLE);
		}
	}

	private void releaseCursor() {
		if (cursor != null) {
			cursor.unregisterContentObserver(contentObserver);
			cursor.unregisterDataSetObserver(dataObserver);
			cursor.close();
			cursor = null;
		}
		ready = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseCursor();
	}

	public static boolean isReady(PeAccountListItem item) {
		return item.ready;
	}

	public static boolean setReady(PeAccountListItem item, boolean ready) {
		return item.ready = ready;
	}

	public static Cursor getCursor(PeAccountListItem item) {
		return item.cursor;
	}

	/**
	 * Keeps the cursor and reads the unread count from its first row.
	 */
	public static void setCursor(PeAccountListItem item, Cursor cursor) {
		item.cursor = cursor;
		item.unreadCount = 0;
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			item.unreadCount = cursor.getLong(0);
		}
	}
}
