package unnamed;

import android.app.NotificationManager;

/**
 * Removes a notification after a delay.
 */
final class NotificationCanceler extends Thread {
    final int id;
    final NotificationManager manager;
    final long delayMs;

    NotificationCanceler(int id, NotificationManager manager, long delayMs) {
        this.id = id;
        this.manager = manager;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
        }
        manager.cancel(id);
    }
}
