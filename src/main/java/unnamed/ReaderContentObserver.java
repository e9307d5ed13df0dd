/*
 * Content observer that only raises the reader's refresh-pending flag on any change.
 * ReaderSyncTask checks that flag once a second and runs the actual query.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderContentObserver extends ContentObserver {
	final PeReaderActivity activity;
	
	public ReaderContentObserver(PeReaderActivity ac, Handler handler) {
		super(handler);
		activity = ac;
	}
	
	public void onChange(boolean selfChange) {
		PeReaderActivity.setRefreshPending(activity, true);
	}
	
}
