/*
 * Dialog button handler that, whichever button was pressed, passes the composer activity to its
 * static onDialogConfirmed callback.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeComposerActivity;

/**
 * 写邮件窗口事件监听器
 */
public class ComposerDialogListener implements DialogInterface.OnClickListener {

    final PeComposerActivity activity;

    public ComposerDialogListener(PeComposerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PeComposerActivity.onDialogConfirmed(activity);
    }
}
