package unnamed;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;

    ToastRunnable(Context context, String text) {
        this.context = context;
        this.message = text;
    }

    @Override
    public void run() {
        // This must run on a thread with a Looper, such as the UI thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
