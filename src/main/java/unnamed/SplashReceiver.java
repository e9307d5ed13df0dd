/*
 * Receives the splash broadcasts. The finish action posts message 4 and the enter action posts
 * message 1 to the splash activity's startup handler. Other actions are ignored. The handler
 * argument of the public constructor is not kept.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashReceiver extends BroadcastReceiver {
    final PeSplashActivity activity;

    private SplashReceiver(PeSplashActivity activity) {
        this.activity = activity;
    }

    public SplashReceiver(PeSplashActivity activity, SplashHandler3 handler) {
        this(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // An intent without an action gives a null here, and equals then throws
        // NullPointerException.
        if (action.equals("pe_action_splash_finish")) {
            PeSplashActivity.getStartupHandler(this.activity).sendEmptyMessage(4);
        } else if (action.equals("pe_action_splash_enter")) {
            PeSplashActivity.getStartupHandler(this.activity).sendEmptyMessage(1);
        }
    }
}
