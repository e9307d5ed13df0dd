/*
 * Broadcast receiver bound to the mail list activity. onReceive reads the intent's action and
 * tests it against the fetch, send and refresh action names, but the branch body is empty, so no
 * action changes the activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * 邮件列表广播接收器。
 * 
 */
public class MailListReceiver extends BroadcastReceiver {

    final PeMailListActivity activity;

    /**
     * 创建一个接收器。
     * 
     * @param activity
     */
    public MailListReceiver(PeMailListActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context, android
     * .content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be non-null, since equals is called on it directly.
        String action = intent.getAction();
        if (action.equals("complete_to_fetch_a_mail")
                || action.equals("complete_to_send_a_mail")
                || action.equals("refresh_mail_list")
                || action.equals("action_refresh_mail_list")
                || action.equals("complete_to_fetch_hist_mail")
                || action.equals("error_to_fetch_hist_mail")
                || !action.equals("complete_to_sync_mail_flag")) {
        }
    }
}
