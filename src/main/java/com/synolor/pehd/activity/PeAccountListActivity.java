package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseListActivity;

import unnamed.AccountChangeObserver;
import unnamed.AccountListAdapter;
import unnamed.AccountUtil;
import unnamed.AccountsProvider;
import unnamed.LogoutClickListener;
import unnamed.MailNavigator;

/**
 * 当前组的邮箱帐户列表. 点击一行设为默认邮箱; "注销"发送注销短信.
 * 以 startup 方式打开(免费版启动时)时, "进入邮箱"打开邮件主界面.
 */
public class PeAccountListActivity extends BaseListActivity implements View.OnClickListener {

	private static final int logoutDialogId = 1;

	// AccountChangeObserver 不带界面参数取适配器, 故为静态
	private static AccountListAdapter accountAdapter;

	private Cursor accountCursor;
	private ContentObserver accountObserver;
	private boolean startup;

	// 供监听类访问的静态方法
	public static Cursor setAccountCursor(PeAccountListActivity activity, Cursor cursor) {
		activity.accountCursor = cursor;
		return cursor;
	}

	public static Cursor getAccountCursor(PeAccountListActivity activity) {
		return activity.accountCursor;
	}

	public static AccountListAdapter getAccountAdapter() {
		return accountAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_account_list_activity);
		startup = getIntent().getBooleanExtra("startup", false);

		accountCursor = getContentResolver().query(AccountsProvider.getAccountsUri(), null,
				"currentgroup = 1", null, null);
		accountAdapter = new AccountListAdapter(this, accountCursor);
		setListAdapter(accountAdapter);

		// 帐户行变化时通知的是 accounts/<id>, 所以包括子路径
		accountObserver = new AccountChangeObserver(this, new Handler());
		getContentResolver().registerContentObserver(AccountsProvider.getAccountsUri(), true,
				accountObserver);

		Button logoutButton = (Button) findViewById(R.id.account_list_logout);
		logoutButton.setOnClickListener(this);
		Button enterButton = (Button) findViewById(R.id.account_list_enter);
		enterButton.setOnClickListener(this);
		enterButton.setVisibility(startup ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_list_logout:
			showDialog(logoutDialogId);
			break;
		case R.id.account_list_enter:
			MailNavigator.openMailHome(this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ContentResolver cr = getContentResolver();
		AccountUtil.activateAccount(cr, id);
		if (startup) {
			MailNavigator.openMailHome(this);
		}
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == logoutDialogId) {
			return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.account_list_logout)
					.setMessage(R.string.account_list_logout_confirm)
					.setPositiveButton(R.string.dialog_ok, new LogoutClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(accountObserver);
		if (accountAdapter != null && accountAdapter.getCursor() == accountCursor) {
			accountAdapter = null;
		}
		if (accountCursor != null) {
			accountCursor.close();
		}
		super.onDestroy();
	}
}
