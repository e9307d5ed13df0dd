/*
 * Background work that removes the account's record through the activity and then deletes the
 * account via the content resolver. It then sends message 7 to the handler so the handler's thread
 * can react.
 */
package unnamed;

import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

class AccountSyncThread extends Thread {
	final AccountPropertyHandler2 handler;

	AccountSyncThread(AccountPropertyHandler2 handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		PeAccountPropertyActivity.removeAccountRecordOf(handler.activity, handler.accountId);
		System.currentTimeMillis();
		AccountUtil.deleteAccount(handler.activity.getContentResolver(),
				handler.accountId);
		System.currentTimeMillis();
		handler.sendEmptyMessage(7);
	}
}
