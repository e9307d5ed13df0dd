package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.synolor.pehd.R;

import java.util.Timer;

/**
 * Waits for the account settings push that answers the account-check SMS. When it has not come
 * within the wait time, a dialog asks whether to keep waiting; the answer goes to the listener.
 */
public class SmsSettingWaiter {
    private static final Logger LOG = Logger.create("SmsSettingWaiter");
    private static final long WAIT_TIME = 60000L;

    private final Activity activity;
    private Timer timer;
    private AlertDialog dialog;
    Handler handler;
    ChoiceListener resultListener;

    public SmsSettingWaiter(Activity activity) {
        this.activity = activity;
        this.handler = new WorkHandler(this);
    }

    public void setListener(ChoiceListener listener) {
        this.resultListener = listener;
    }

    /**
     * Starts the wait; a wait already running starts over.
     */
    public void start() {
        stop();
        timer = new Timer();
        timer.schedule(new PollTimerTask(this), WAIT_TIME);
    }

    /**
     * Ends the wait and closes the dialog if it is showing.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Keep waiting.
     */
    public void confirm() {
        start();
    }

    /**
     * Give up waiting.
     */
    public void cancel() {
        stop();
    }

    void handleTimeout() {
        timer = null;
        if (activity.isFinishing()) {
            return;
        }
        LOG.info("SmsSettingWaiter", "no account settings received");
        FinishOnClickListener2 listener = new FinishOnClickListener2(this);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.wait_account_setting_timeout)
                .setCancelable(false)
                .setPositiveButton(R.string.wait_account_setting_continue, listener)
                .setNegativeButton(R.string.dialog_cancel, listener).create();
        dialog.show();
    }
}
