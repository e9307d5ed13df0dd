/*
 * Closes the folder dialog that CreateFolderClickListener closes on success, without reading or
 * applying the entered name.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeFolderListActivity;

public class DismissClickListener2 implements View.OnClickListener {

    final PeFolderListActivity activity;

    public DismissClickListener2(PeFolderListActivity activity) {
        this.activity = activity;
    }


    public void onClick(View view) {
        PeFolderListActivity.getFolderDialog(activity).dismiss();
    }
}
