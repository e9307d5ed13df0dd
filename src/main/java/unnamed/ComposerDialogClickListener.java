/*
 * Dialog button listener for the composer activity; its onClick body is empty, so a button press
 * runs no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeComposerActivity;

public class ComposerDialogClickListener implements DialogInterface.OnClickListener {
    final PeComposerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    public ComposerDialogClickListener(PeComposerActivity activity) {
        super();
        this.activity = activity;
    }
}
