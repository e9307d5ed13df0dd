package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows NotifyCenter's toasts on the main looper: what 0 with the string id in arg1.
 */
final class ToastHandler extends Handler {
    final NotifyCenter center;

    ToastHandler(NotifyCenter center, Looper looper) {
        super(looper);
        this.center = center;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (center.toast != null) {
                center.toast.cancel();
            }
            center.toast = Toast.makeText(center.context, msg.arg1, Toast.LENGTH_SHORT);
            center.toast.show();
        }
    }
}
