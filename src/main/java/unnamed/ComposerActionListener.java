/*
 * Click listener that passes each clicked view to the composer activity's showContactMenu.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeComposerActivity;

public class ComposerActionListener implements View.OnClickListener {
    final PeComposerActivity activity;
    public ComposerActionListener(PeComposerActivity activity){
        this.activity=activity;
    }

    public void onClick(View view) {
        this.activity.showContactMenu(view);
    }
}
