/*
 * Whenever a dialog on the public account list closes, by any route, clears the activity's
 * dialog-shown flag through setDialogShown(false).
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PePublicAccountListActivity;

public class PublicAccountDismissListener implements DialogInterface.OnDismissListener {
    final PePublicAccountListActivity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {
        PePublicAccountListActivity.setDialogShown(activity, false);
    }

    public PublicAccountDismissListener(PePublicAccountListActivity activity) {
        super();
        this.activity = activity;
    }
}
