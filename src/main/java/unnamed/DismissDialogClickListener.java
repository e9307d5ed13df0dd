/*
 * Opens the update URL through PeMailHome and then closes the home dialog; HomeActionClickListener
 * does the first step without dismissing.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeMailHome;

public class DismissDialogClickListener implements View.OnClickListener {

    final PeMailHome home;

    public DismissDialogClickListener(PeMailHome home){
        this.home = home;
    }

    public void onClick(View v){
        PeMailHome.triggerOpenUpdateUrl(home);
        PeMailHome.getDialog(home).dismiss();
    }

}
