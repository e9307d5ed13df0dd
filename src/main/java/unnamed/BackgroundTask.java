/*
 * Runs a BaseService from ServiceFactory2 for one record on a thread: run drops to minimum
 * priority, calls start3 then release, and clears running. checkStart, checkStop and
 * setWorkerPaused forward to the worker, and return false or do nothing when there is none.
 */
package unnamed;

import android.content.Context;

public class BackgroundTask implements Runnable {
  private static final Logger LOG = Logger.create("Task");
  private boolean running;
  private Context context;
  private RecordInfo item;
  private BaseService worker;

  public BackgroundTask(Context paramContext, RecordInfo paramRecordInfo, TaskCallback paramTaskCallback) {
    this.running = false;
    this.context = paramContext;
    this.item = paramRecordInfo;
    // The caller's record is changed in place before the worker is built, so the worker receives
    // it with flags already set to -2.
    this.item.flags = -2;
    // May give null. The listener, pause and run methods check for this.
    this.worker = ServiceFactory2.createService(this.context, paramRecordInfo.folderId, paramRecordInfo, paramTaskCallback);
  }

  public void setRunning(boolean paramBoolean) {
    this.running = paramBoolean;
  }

  public boolean isRunning() {
    return this.running;
  }

  public boolean checkStart(TaskCallback paramTaskCallback) {
    if (this.worker != null)
      return this.worker.addListener(paramTaskCallback);
    return false;
  }

  public RecordInfo getItem() {
    return this.item;
  }

  public void setWorkerPaused(boolean paramBoolean) {
    if (this.worker != null)
      this.worker.setEnabled(paramBoolean);
  }

  public boolean checkStop(TaskCallback paramTaskCallback) {
    if (this.worker != null)
      return this.worker.removeListener(paramTaskCallback);
    return false;
  }

  @Override
  public void run() {
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    if (this.worker != null) {
      this.worker.start3();
      this.worker.release();
    }
    // Cleared even when there is no worker; nothing here sets it true, which is left to
    // setRunning.
    this.running = false;
  }
}
