/*
 * Handles the two buttons of the version dialog. Declining simply closes the activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeVersionHandleActivity;

public class VersionDialogClickListener implements View.OnClickListener {

    final PeVersionHandleActivity activity;

    public VersionDialogClickListener(PeVersionHandleActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.version_download_false:
                activity.finish();
                return;
            case R.id.version_download_true:
                // When the cancel button is hidden, the confirm button only closes the activity.
                // Otherwise it opens the activity's download URL with ACTION_VIEW and then closes.
                if (PeVersionHandleActivity.getCancelButton(activity).getVisibility() == View.INVISIBLE) {
                    activity.finish();
                } else {
                    Uri uri = Uri.parse(PeVersionHandleActivity.getDownloadUrl(activity));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    activity.finish();
                }
            default:
                return;
        }
    }
}
