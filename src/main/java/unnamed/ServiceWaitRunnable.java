/*
 * Marks the app alive for data reporting by starting alive time, reporting the current time and
 * clearing the dormant flag. It then blocks its thread until a current group id of 0 or more
 * exists.
 */
package unnamed;

import com.synolor.pehd.PeApplication;

class ServiceWaitRunnable implements Runnable {
    final ActivityTracker host;

    ServiceWaitRunnable(ActivityTracker host) {
        this.host = host;
    }

    @Override
    public void run() {
        DataReportUtil.startAliveTime();
        DataReportUtil.reportAliveTimestamp(System.currentTimeMillis());
        DataReportUtil.setDormant(false);
        AccountUtil.getCurrentGroupId(PeApplication.context.getContentResolver());

        // Poll every 2 seconds until the current group id is valid (i.e., >= 0)
        while (AccountUtil.getCurrentGroupId(PeApplication.context.getContentResolver()) < 0L) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
