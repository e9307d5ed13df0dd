/*
 * Click listener that passes the clicked view to the composer's showContactMenu.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeComposerActivity;

public class ComposerMenuListener implements  View.OnClickListener {

    final PeComposerActivity activity;

    public ComposerMenuListener(PeComposerActivity activity){
        this.activity=activity;
    }

    public void onClick(View view) {
        this.activity.showContactMenu(view);
    }
}
