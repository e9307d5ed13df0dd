/*
 * Runs off the UI thread to move the owner's selected messages into the folder chosen at index. It
 * builds an "_id IN (...)" clause from owner.ids and updates folder and folderType on all those
 * messages in one provider call. It then adjusts the cached folder id, clears the activity's
 * selection and sends message 2 to its UI handler. index picks matching entries from owner.labels
 * and owner.extras.
 */
package unnamed;

import android.content.ContentValues;

import com.synolor.pehd.activity.PeMailListActivity;

class FolderMoveThread extends Thread {
    final BatchActionClickListener owner;
    final int index;

    FolderMoveThread(BatchActionClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        // For example, ids 5 and 9 give "(5,9)" once the trailing comma is dropped. With no ids
        // the clause is "()".
        StringBuilder msgnums = new StringBuilder();
        msgnums.append("(");
        Long[] arr = owner.ids;
        int length = arr.length;
        int i = 0;
        for (; i < length; i++) {
            Long idval = arr[i];
            msgnums.append(idval);
            msgnums.append(",");
        }
        int lastComma = msgnums.lastIndexOf(",");
        // The comma check uses > 0 because position 0 always holds "(".
        if (lastComma > 0) {
            msgnums.deleteCharAt(lastComma);
        }
        msgnums.append(")");
        ContentValues values = new ContentValues();
        values.put("folder", (Long) owner.labels.get(index));
        values.put("folderType", (Integer) owner.extras.get(index));
        owner.activity.getContentResolver().update(
                MessageUris.getAllMessagesUri(), values, "_id IN "
                        + msgnums, null);
        // When the account id is above 0, the cache is keyed by folder id; otherwise it is keyed
        // by folder type.
        long targetFolderId = PeMailListActivity.getAccountId(owner.activity) > 0L ? MailFolders.getCachedFolderId(
                PeMailListActivity.getAccountId(owner.activity),
                PeMailListActivity.getFolderId(owner.activity)) :
                MailFolders.getCachedFolderId(PeMailListActivity.getAccountId(owner.activity),
                        (long) PeMailListActivity.getFolderType(owner.activity));
        Long[] ids = owner.ids;
        int Uid = ids.length;
        for (int j = 0; j < Uid; j++) {
            long e = ids[j];
            if (targetFolderId == e) {
                MailFolders.removeCachedFolderId( 
                        PeMailListActivity.getAccountId(owner.activity),
                        PeMailListActivity.getAccountId(owner.activity) > 0L ? PeMailListActivity.getFolderId(owner.activity)
                                : (long) PeMailListActivity.getFolderType(owner.activity));
            }
            
        }
        PeMailListActivity.getSelectedIds(owner.activity ).clear();
        PeMailListActivity.getUiHandler(owner.activity ).sendEmptyMessage(2);
    }
}
