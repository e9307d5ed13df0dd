/*
 * Background thread that stamps the current time as the last update check and then starts an
 * upgrade request built from the receiver's updater.
 */
package unnamed;

import com.synolor.pehd.service.receiver.CheckUpdateReceiver;

public class CheckUpdateThread extends Thread {
    final CheckUpdateReceiver receiver;

    private CheckUpdateThread(CheckUpdateReceiver checkUpdateReceiver) {
        super();
        this.receiver = checkUpdateReceiver;
    }

    public CheckUpdateThread(CheckUpdateReceiver checkUpdateReceiver, CheckUpdateHandler checkUpdateHandler) {
        this(checkUpdateReceiver);
    }

    @Override
    public void run() {
        // The time is recorded before the request starts, so it reflects the attempt whether or
        // not the check succeeds.
        MailUtil.setUpdateTime(System.currentTimeMillis());
        // Minimum priority keeps the check from competing with foreground work.
        this.setPriority(MIN_PRIORITY);
        UpgradeCheckRequest request = new UpgradeCheckRequest(CheckUpdateReceiver.getUpdater(this.receiver));
        request.start();
    }
}
