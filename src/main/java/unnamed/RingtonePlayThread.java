package unnamed;

import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the notification tone NotifyCenter.ringtoneUri.
 */
final class RingtonePlayThread extends Thread {
    final NotifyCenter center;

    RingtonePlayThread(NotifyCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        Ringtone ringtone = RingtoneManager.getRingtone(center.context, NotifyCenter.ringtoneUri);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
