package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synolor.pehd.activity.PePadDirectLoginActivity;

public class FirstFetchReceiver extends BroadcastReceiver {
    final PePadDirectLoginActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action text must match the sender's spelling exactly.
        if (TextUtils.equals(intent.getAction(), "first_fatch_maill")) {
            // Only dismiss the progress dialog when we are still in the in-progress login state
            if (activity.loginInProgress) {
                PePadDirectLoginActivity.getProgressDialog(activity).dismiss();
                // The new account is bound to the SIM it was set up with.
                MailUtil.saveImsiFile(activity, true);

                if (MailUtil.isFirstRun()) {
                    ProviderSetup.checkAndSetup(activity);
                } else {
                    MailNavigator.openGuidePage((Context) activity);
                }

                // The login activity finishes on both the first-run and the guide path.
                activity.finish();
            }
        }

    }

    public FirstFetchReceiver(PePadDirectLoginActivity activity) {
        super();
        this.activity = activity;
    }
}
