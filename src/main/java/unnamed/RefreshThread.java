/*
 * Thread that calls startDownloads on the task held by the given FolderDialogClickListener.
 */
package unnamed;

class RefreshThread extends Thread {
    final FolderDialogClickListener holder;

    RefreshThread(FolderDialogClickListener refreshholder) {
        super();
        holder = refreshholder;
    }

    @Override
    public void run() {
        holder.task.startDownloads();
    }
}
