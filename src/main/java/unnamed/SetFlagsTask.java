/*
 * Saves or clears per-message flag records for a request. dispatchEvent stores the message ids
 * from event 119 and deletes a user action on event 108. notifyEvent builds a TaskEvent: type 3
 * saves a flag record for each stored id, using the request's timestamp, folder and sync options,
 * and type 2 deletes those records. Ids must arrive through event 119 before notifyEvent gets type
 * 2 or 3, since both loop over mIds.
 */
package unnamed;

import android.content.Context;

public class SetFlagsTask extends BaseService {

    public SetFlagsTask(Context ctx, RecordInfo requestInfo,
            TaskCallback callback) {
        super(ctx, requestInfo, callback);
        mRequestInfo = requestInfo;
    }

    @Override
    public void notifyEvent(int eventType, int resultCode, Object response) {
        // The request timestamp is passed in the event as the affected folder id.
        mAffectedFolderId = mRequestInfo.timestamp;
        TaskEvent event = new TaskEvent(eventType, resultCode,
                mAffectedFolderId, 20);
        handleEvent(event);
        dispatchEvent(event);
    }

    // Event 3 stores flag records for the ids, event 2 deletes them.
    private void handleEvent(TaskEvent event) {
        switch (event.eventType) {        
        case 3:
            long timestamp = mRequestInfo.timestamp;
            String folderName = mRequestInfo.values.getAsString("fetch_folder_name");
            // Both sync keys must be present in values; getAsBoolean returns null for a missing
            // key, and unboxing that null throws.
            boolean syncSeen = mRequestInfo.values.getAsBoolean("key_sync_read");
            boolean syncDelete = mRequestInfo.values.getAsBoolean("key_sync_delete");
            applyFlags(timestamp, mIds, folderName, syncSeen, syncDelete);
            break;

        case 2:
            clearFlags(mIds);
        }
    }

    private void applyFlags(long timestamp, long[] ids, String folder, boolean syncRead, boolean syncDelete) {
        for (long id : ids) {
            MessageUtil.saveRecordWithFlags(timestamp, String.valueOf(id), folder, syncRead, syncDelete);
        }
    }
    
    @Override
    public boolean dispatchEvent(int eventCode, Object response) {
        switch(eventCode) {
            case 119:
                // A later 119 event replaces the stored id array instead of adding to it.
                mIds = (long[])response;
                break;
            case 108:
                parseResult(response.toString());
                break;
        }
        // Returns true for every event code, handled or not.
        return true;
    }
    
    /**
     * Expects "<id> <rest>" and deletes the user action with that id. Without a space, substring(0,
     * -1) throws.
     */
    private void parseResult(String pkgName) {
        int index = pkgName.indexOf(" ");
        long id = Long.valueOf(pkgName.substring(0, index));
        pkgName.substring(index + 1, pkgName.length());
        if (UserActionUtil.deleteById(id) > 0) {
        }
    }

    
    private void clearFlags(long[] ids) {
        for (long id : ids) {
            MessageUtil.deleteRecord(String.valueOf(id));
        }
    }

    private long mAffectedFolderId;
    private RecordInfo mRequestInfo;
    private long[] mIds;

    private static final Logger LOG = Logger.create("");
    private static final String TAG = "" == null ? "SetFlagsService" : "";

}
