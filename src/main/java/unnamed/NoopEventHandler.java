/*
 * A BaseService that accepts every event by returning true from dispatchEvent and ignores every
 * notification.
 */
package unnamed;

import android.content.Context;

public class NoopEventHandler extends BaseService {
    public NoopEventHandler(Context context, RecordInfo recordInfo, TaskCallback callback) {
        super(context, recordInfo, callback);
    }

    @Override
    public boolean dispatchEvent(int i, Object obj) {
        return true;
    }

    @Override
    public void notifyEvent(int i, int i2, Object obj) {
    }
}
