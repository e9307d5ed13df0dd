package unnamed;

import com.synolor.pehd.PeApplication;

/**
 * Stops the task engine off the UI thread; the next use starts a new one.
 */
final class TaskEngineRestartThread extends Thread {
    final BackupClearListener listener;

    TaskEngineRestartThread(BackupClearListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TaskEngine.getInstance(PeApplication.appContext).stop();
    }
}
