package unnamed;

import android.content.Context;

public class LoginOrCheckService extends BaseService {
    protected static Logger log = Logger.create("LoginOrCheckNetworkService");

    protected LoginOrCheckService(Context context, RecordInfo recordInfo, TaskCallback taskCallback) {
        super(context, recordInfo, taskCallback);
    }

    private void saveStatus(int status) {
        // Writes only when the status differs from the one held in the task's account info, which
        // avoids a redundant update.
        if (account.source.status != status) {
            AccountUtil.setVersion(this.context.getContentResolver(), account.source.folderId, status);
        }
    }

    @Override
    public void notifyEvent(int event, int status, Object extra) {
        dispatchEvent(new TaskEvent(event, status, account.source.folderId, account.type, account.folderId));
    }

    @Override
    public boolean dispatchEvent(int event, Object extra) {
        // Extras that are not an Integer are ignored. The event is always reported as handled.
        if (extra instanceof Integer) {
            saveStatus(((Integer) extra).intValue());
        }
        return true;
    }
}
