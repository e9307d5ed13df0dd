package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * Deletes the selected messages of the current folder off the UI thread, passing the checkbox
 * state to deleteMessages. Afterwards it clears the selection and sends message 1 to the UI
 * handler.
 */
class ExportThread extends Thread {
    final DeleteConfirmListener2 holder;

    ExportThread(DeleteConfirmListener2 paramDeleteConfirmListener)
    {
      holder = paramDeleteConfirmListener;
    }

    @Override
    public void run()
    {
      String folderName = MailFolders.getFolderNameById(holder.activity.getContentResolver(), 
        PeMailListActivity.getAccountId(holder.activity), 
        PeMailListActivity.getFolderId(holder.activity));
      MessageUtil.deleteMessages(PeMailListActivity.getAccountId(holder.activity), 
        holder.ids, 
        folderName, 
        holder.checkBox.isChecked());
      PeMailListActivity.getSelectedIds(holder.activity).clear();
      PeMailListActivity.getUiHandler(holder.activity).sendEmptyMessage(1);
    }
  }
