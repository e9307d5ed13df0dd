/*
 * Applies a mark to the selected mails off the UI thread. It resolves the selected ids and the
 * folder name, passes them to MailTaskDispatcher.syncReadStatus, sets the local flag, clears the
 * selection and then sends message 3 to the activity's UI handler.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

public class MailMarkThread extends Thread {
    final PeMailListActivity activity;
    final boolean star;

    @Override
    public void run() {
        long[] ids = PeMailListActivity.resolveIds(activity, PeMailListActivity.getSelectedIds(activity));
        String folderName = MailFolders.getFolderNameById(PeMailListActivity.getContext(activity).getContentResolver(), PeMailListActivity.getAccountId(activity), PeMailListActivity.getFolderId(activity));
        MailTaskDispatcher.getInstance(PeMailListActivity.getContext(activity)).syncReadStatus(null, PeMailListActivity.getAccountId(activity), true, star, false, ids, folderName);
        // Both reads of the selection come before the clear below; moving the clear earlier would
        // pass empty id lists.
        MessageUtil.setMessageFlag(star, (Long[]) PeMailListActivity.getSelectedIds(activity).toArray(new Long[0]));
        PeMailListActivity.getSelectedIds(activity).clear();
        PeMailListActivity.getUiHandler(activity).sendEmptyMessage(3);
    }

    public MailMarkThread(PeMailListActivity activity, boolean val) {
        super();
        this.activity = activity;
        star = val;
    }
}
