/*
 * Arms a one-shot 60-second timer for a pull-to-refresh list. When the timer fires, a
 * RefreshTimerTask runs with this object, which also carries a RefreshTimeoutHandler and the list.
 * startTimeout restarts the countdown and cancelTimeout stops it.
 */
package unnamed;

import android.os.Handler;

import com.synolor.pehd.widget.PullRefreshListView;

import java.util.Timer;
import java.util.TimerTask;

public class MailFetchTimeout {
    private static final String TAG = "" == null ? "WaitFetchMailTimeOut" : "";
    private Timer timer;
    private TimerTask timeoutTask;
    Handler handler;
    PullRefreshListView listView;
    private static final Logger LOG = Logger.create("WaitFetchMailTimeOut");

    public MailFetchTimeout(PullRefreshListView listView) {
        super();
        this.handler = new RefreshTimeoutHandler(this);
        this.listView = listView;
    }

    public void startTimeout() {
        // Starting again first cancels the old timer, so at most one countdown is ever pending.
        if (this.timer != null) {
            this.cancelTimeout();
        }

        this.timer = new Timer();
        this.timeoutTask = new RefreshTimerTask(this);
        this.timer.schedule(this.timeoutTask, 60000L);
    }

    public void cancelTimeout() {
        if (this.timer != null) {
            // Timer.cancel drops the scheduled task. Nulling the fields makes a second cancel do
            // nothing.
            this.timer.cancel();
            this.timer = null;
            this.timeoutTask = null;
        }
    }
}
