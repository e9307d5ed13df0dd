/*
 * Pull-to-refresh and load-more listener that checks the network, showing a toast when it is down,
 * before acting on the mail list activity.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * 下拉刷新、滚动加载更多监听器。
 * 
 */
public class MailListCallback implements MailListListener {

	final PeMailListActivity activity;

	public MailListCallback(PeMailListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		if (!DialogUtils.checkNetworkWithToast(PeMailListActivity
				.getContext(activity))) {
			PeMailListActivity.stopRefreshing(activity);
		} else {
			PeMailListActivity.receiveMessages(activity);
		}
	}

	/**
	 * 滚动加载更多
	 */
	@Override
	public void onLoadMore() {
		if (!DialogUtils.checkNetworkWithToast(PeMailListActivity
				.getContext(activity))) {
			PeMailListActivity.getMailList(activity).onLoadMoreComplete();
			PeMailListActivity.getEmptyList(activity).onLoadMoreComplete();
		} else if (PeMailListActivity.getAccountId(activity) != 0L) {
			PeMailListActivity.getMessageHandler(activity).sendEmptyMessage(3);
		}
	}

}
