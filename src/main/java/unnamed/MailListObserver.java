/*
 * Reacts to content changes on the given UI handler. If the activity's last clicked id is -1, it
 * stores the current time there, sets refreshing to false and starts a MailRefreshThread. Any
 * other value only sets refreshing to true.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * 邮件列表变化的监听，用于邮件列表刷新的响应处理
 *
 */
public class MailListObserver extends ContentObserver {
	final PeMailListActivity activity;

	public MailListObserver(PeMailListActivity activity, Handler uiHandler) {
		super(uiHandler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean toRefresh) {
		if (PeMailListActivity.getLastClickedId(activity) == -1) {
			PeMailListActivity.setLastClickedId(activity, System.currentTimeMillis());
			PeMailListActivity.setRefreshing(activity, false);
			MailRefreshThread refreshThread = new MailRefreshThread(this);
			refreshThread.start();
		} else {
			PeMailListActivity.setRefreshing(activity, true);
		}
	}
}
