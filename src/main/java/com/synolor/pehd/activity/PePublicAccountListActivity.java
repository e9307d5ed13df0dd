/*
 * Lists the public mail servers from PublicServersContract and lets the user pick one to add an
 * account on it. A footer row opens the generic add-account screen instead. Each instance adds
 * itself to the static accountActivities list and registers a receiver for
 * accountListUpdateAction. onResume queries a fresh cursor and swaps in a new adapter each time;
 * onDestroy closes that cursor and unregisters the receiver. A spinner refresh dialog (id 4) is
 * built on the parent activity, and the dialogShown flag keeps it from being shown again while it
 * is up.
 */
package com.synolor.pehd.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.PublicAccountCursorAdapter;
import unnamed.PublicAccountDismissListener;
import unnamed.PublicAccountReceiver;
import unnamed.PublicServersContract;

public class PePublicAccountListActivity extends BaseListActivity {
	private final static Logger logger = Logger.create("PePublicAccountListActivity");
	/**
	 * Broadcast action that PublicAccountReceiver is registered for. Other code sends it to make
	 * this list refresh.
	 */
	public static String accountListUpdateAction= "action.update.create.account.list";
	/**
	 * Raw static list shared by every instance; each onCreate appends the new activity.
	 */
	public static List accountActivities=new ArrayList();   //将此activity纳入缓存列表中
	/**
	 * Set when refresh dialog 4 is shown. setDialogShown lets listener code reset it, which allows
	 * the dialog to show again.
	 */
	private boolean dialogShown;
	private PublicAccountCursorAdapter adapter;
	/**
	 * Cursor owned by this activity. loadAccounts replaces it and closes the previous one, and
	 * onDestroy closes the last one.
	 */
	private Cursor cursor;
	/**
	 * Taken from the "account_id" extra (-1L when that extra is absent) and forwarded unchanged
	 * with every server the user picks.
	 */
	private long accountId ;
	private BroadcastReceiver updateReceiver=new PublicAccountReceiver(this);

	// 供监听类访问的静态方法
	public static boolean setDialogShown(PePublicAccountListActivity activity, boolean shown) {
		activity.dialogShown = shown;
		return shown;
	}

	public static void triggerRefreshDialog(PePublicAccountListActivity activity) {
		activity.showRefreshDialogIfNeeded();
	}

	private Dialog createRefreshDialog(){
		// The dialog uses getParent() as its context, so it is attached to the hosting parent
		// activity rather than to this one.
		ProgressDialog dialog = new ProgressDialog(getParent());
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在刷新，请稍候...");
		// The back key can cancel the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new PublicAccountDismissListener(this));
		return dialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The receiver is registered before super.onCreate, so an update broadcast can arrive
		// while the screen is still being built.
		accountActivities.add(this);
		registerUpdateReceiver();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_domail_list_activity);
		
		// The shared AppConstants flag is cleared whenever this screen is created.
		if (AppConstants.enabled) {
			AppConstants.enabled = false;
		}
		registerContextMenu();
		readAccountId();
		addFooter();
	}
	//增加列表尾部提示
	private void addFooter(){
		View v = LayoutInflater.from(this).inflate(
                R.layout.pe_public_account_list_footview, null);
		((TextView) (v.findViewById(R.id.displayname))).setText(R.string.foot_view_text);
		((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.ice_other_mail);
		// The footer follows all adapter rows, so its list position equals adapter.getCount();
		// onListItemClick relies on this.
		getListView().addFooterView(v);
	}
	//读取账户信息ID
	private void readAccountId(){
		Intent mIntent = getIntent();
		if(mIntent != null){
			// If there is no intent, accountId keeps its long default of 0 instead of -1.
			accountId = mIntent.getLongExtra("account_id",-1L);
		}
	}
	//注册菜单上下文上下文点击事件
	private void registerContextMenu(){
		 ListView list = getListView();
	     list.setOnCreateContextMenuListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
			// Id 4 matches the showDialog(4) call in showRefreshDialogIfNeeded. Android creates
			// the dialog once per id and reuses it afterwards.
			case 4:
				dialog = createRefreshDialog();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		if(cursor!=null)
	    	cursor.close();
		unregisterReceiver(updateReceiver);
	    super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    // Positions at or past the row count can only be the footer. For example, with 3 servers,
	    // positions 0 to 2 are servers and position 3 is the footer.
	    if(position>=adapter.getCount() ){//点击添加command
	    	MailNavigator.openAddMailAccount(this);
	    } else {
	    	Object item = adapter.getItem(position);
	    	try{
		    	// The adapter's item is handled only if it is a Cursor. It is read at its current
		    	// row for the domain and serverid columns.
		    	if (item instanceof Cursor) {
		    		Cursor cr = (Cursor) item;
		    		int nameColumn = cr.getColumnIndex("displayname");
		    		String domain = cr.getString(cr.getColumnIndex("domain"));
		    		Intent intent = new Intent();
		    		// The extras account_id, domain and serverid form the contract with the
		    		// add-mail screen that MailNavigator opens.
		    		intent.putExtra("account_id", accountId);
		    		intent.putExtra("domain",cr.getString(cr.getColumnIndex("domain")));
					intent.putExtra("serverid", cr.getString(cr.getColumnIndex("serverid")));
					MailNavigator.openAddMail(this, intent);
		    	}
	    	}catch(Exception e){
	    		// Any failure while reading the cursor or starting the screen is logged, and the
	    		// click then does nothing.
	    		Log.e("PePublicAccountListActivity", "Failed to open the selected account", e);
	    	}
	    }
	}
    //更新当前窗体的动态广播接收者注册
	public void registerUpdateReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction(accountListUpdateAction);
		registerReceiver(updateReceiver, filter);
	}
	//检查是否显示刷新窗口
	public void showRefreshDialogIfNeeded(){
		// With no network, DialogUtils shows its toast and the dialog is not shown.
		if(!DialogUtils.checkNetworkWithToast(this)){
			return;
		}
		if(!dialogShown){
			showDialog(4);
			dialogShown=true;
		}
	}
	//进入界面时加载账户列表
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means servers added while this screen was hidden appear when
		// the user returns.
		loadAccounts();
	}
	//加载账户列表 初始化适配器
	private void loadAccounts(){		
		Cursor oldCursor = cursor;
	  	// Queries every column of every public server, with no selection and no sort order.
	  	cursor = getContentResolver().query(PublicServersContract.getPublicServersUri(), null, 
	  			null, null, null);
	    adapter = new PublicAccountCursorAdapter(this,  this, cursor);
	    setListAdapter(adapter);
	    // The old cursor is closed only after the new adapter is installed, so the list never
	    // holds a closed cursor.
	    if(oldCursor!=null)
	    	oldCursor.close();
	}
}
