/*
 * Click listener that runs the composer's static handleCancel step first and only then finishes
 * the activity.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeComposerActivity;

public class ComposerCancelListener implements View.OnClickListener {
    final PeComposerActivity activity;

    public ComposerCancelListener(PeComposerActivity activity){
        this.activity=activity;
    }

    public void onClick(View view) {
        PeComposerActivity.handleCancel(this.activity);
        this.activity.finish();
    }
}
