package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailListActivity;

public class MailListHandler extends Handler {
	final PeMailListActivity activity;

	public MailListHandler(PeMailListActivity activity_) {
		super();
		this.activity = activity_;
	}

	/**
	 * Each what code drives the pull-to-refresh and load-more state of both the message list and
	 * the empty-state list.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		MailListListener2 listener = null;
		String accountName = null, folderName = null;
		switch (msg.what) {
		case 8:
			// End the refresh only on lists that are showing progress.
			if (PeMailListActivity.getMailList(activity).isProgressVisible()) {
				PeMailListActivity.getMailList(activity).onRefreshComplete();
			}
			if (PeMailListActivity.getEmptyList(activity).isProgressVisible()) {
				PeMailListActivity.getEmptyList(activity).onRefreshComplete();
			}
			break;
		case 1:
			PeMailListActivity.updateSelectionUi(activity);
			PeMailListActivity.reloadMailList(activity);
			break;
		case 2:
		case 4:
			PeMailListActivity.getMailList(activity).onLoadMoreComplete();
			PeMailListActivity.getEmptyList(activity).onLoadMoreComplete();
			break;
		// Does nothing when the account id is 0. Otherwise it syncs the folder's deleted, read and
		// unread uid sets, each only when not null, and then fetches more history.
		case 3:
			listener = new MailListListener2(this.activity);
			if (PeMailListActivity.getAccountId(this.activity) != 0L) {
				accountName = AccountUtil.getDisplayName(PeMailListActivity
						.getAccountId(this.activity));
				folderName = MailFolders.getFolderNameById(
						this.activity.getContentResolver(),
						PeMailListActivity.getAccountId(this.activity),
						PeMailListActivity.getFolderId(this.activity));
				long[] uids = MessageUtil.getDeletedUids(
						PeMailListActivity.getAccountId(this.activity),
						folderName);
				// The three syncReadStatus calls differ only in their uid set and boolean flags.
				if (uids != null) {
					MailTaskDispatcher.getInstance(this.activity)
							.syncReadStatus(
									null,
									PeMailListActivity
											.getAccountId(this.activity),
									false, false, true, uids, folderName);
				}
				uids = MessageUtil.getReadUids(
						PeMailListActivity.getAccountId(this.activity),
						folderName);
				if (uids != null) {
					MailTaskDispatcher.getInstance(this.activity)
							.syncReadStatus(
									null,
									PeMailListActivity
											.getAccountId(this.activity), true,
									true, false, uids, folderName);
				}
				uids = MessageUtil.getUnreadUids(
						PeMailListActivity.getAccountId(this.activity),
						folderName);
				if (uids != null) {
					MailTaskDispatcher.getInstance(this.activity)
							.syncReadStatus(
									null,
									PeMailListActivity
											.getAccountId(this.activity), true,
									false, false, uids, folderName);
				}

				int ret = MailTaskDispatcher
						.getInstance(
								PeMailListActivity.getContext(this.activity))
						.fetchFolderWithHistory(listener,
								PeMailListActivity.getAccountId(this.activity),
								true, accountName, folderName, true);
				// -1 gets the same treatment as code 5: end load-more on both lists and show the
				// error toast.
				if (ret == -1) {
					PeMailListActivity.getMailList(this.activity)
							.onLoadMoreComplete();
					PeMailListActivity.getEmptyList(this.activity)
							.onLoadMoreComplete();
					Toast.makeText(
							PeMailListActivity.getContext(this.activity),
							PeMailListActivity.getContext(this.activity)
									.getString(R.string.pe_mail_list_load_more_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 5:
			PeMailListActivity.getMailList(this.activity).onLoadMoreComplete();
			PeMailListActivity.getEmptyList(this.activity).onLoadMoreComplete();
			Toast.makeText(
					PeMailListActivity.getContext(this.activity),
					PeMailListActivity.getContext(this.activity).getString(
							R.string.pe_mail_list_load_more_error), Toast.LENGTH_SHORT).show();
			break;
		case 6:
		case 7:
			// arg1 carries the receive result shown on both lists. The case then reaches default,
			// which only returns.
			int result = msg.arg1;
			PeMailListActivity.showReceiveResult(
					this.activity,
					PeMailListActivity.getMailList(this.activity),
					result);
			PeMailListActivity.showReceiveResult(
					this.activity,
					PeMailListActivity.getEmptyList(this.activity),
					result);
		default:
			return;
		}
	}
}
