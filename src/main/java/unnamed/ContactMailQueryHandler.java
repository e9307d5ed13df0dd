/*
 * Receives the finished asynchronous contact query. A Boolean true cookie first empties the
 * activity's address, name and id lists. The cursor is then stored on the activity and handed to a
 * ContactMailLoadThread for grouping off the UI thread.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.synolor.pehd.contact.PeContactMailActivity;

// 联系人异步查询的回调，将查询结果交给加载线程处理
public class ContactMailQueryHandler extends AsyncQueryHandler {
    final PeContactMailActivity activity;

	public ContactMailQueryHandler(PeContactMailActivity activity, ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor reqCursor) {

		// A null cookie leaves the lists untouched; a non-null cookie must be a Boolean, or the
		// cast fails.
		if (cookie != null) {
			boolean clean = (Boolean) cookie;
			// 初始化地址列表
			if (clean) {
				PeContactMailActivity.getAddressList(activity).clear();
				PeContactMailActivity.getNameList(activity).clear();
				PeContactMailActivity.getIdList(activity).clear();
			}
		}
		// 新线程处理查询数据集
		synchronized (PeContactMailActivity.getLock(activity)) {
			// A closed activity gets no cursor, so the cursor is closed here.
			if (PeContactMailActivity.isClosed(activity)) {
				reqCursor.close();
				return;
			}
			PeContactMailActivity.setCursor(activity, reqCursor);
			new ContactMailLoadThread(activity, PeContactMailActivity.getCursor(activity), token).start();
		}
	}
}
