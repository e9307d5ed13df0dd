package unnamed;

import com.synolor.pehd.PeApplication;

/**
 * Drops the queued tasks of the task engine off the UI thread.
 */
final class TaskEngineResetThread extends Thread {
    final BackupClearListener listener;

    TaskEngineResetThread(BackupClearListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TaskEngine.getInstance(PeApplication.appContext).clearQueue();
    }
}
