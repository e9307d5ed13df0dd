/*
 * Click listener that shows a toast with the text unread over the main folder list activity,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.synolor.pehd.activity.PeMainFolderListActivity;

public class UnreadToastListener implements View.OnClickListener {

    final PeMainFolderListActivity activity;

    public UnreadToastListener(PeMainFolderListActivity activity) {
        
        this.activity = activity;
    }

    public void onClick(View view) {
        // A short toast, so the text shows only briefly.
        Toast.makeText(this.activity, "unread", Toast.LENGTH_SHORT).show();
    }
}
