/*
 * Dialog button listener that asks PeMailHome to open the update URL for any button index, without
 * dismissing anything itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeMailHome;

public class HomeActionClickListener implements DialogInterface.OnClickListener {
    final PeMailHome home;

    public HomeActionClickListener(PeMailHome home){
        this.home = home;
    }

    public void onClick(DialogInterface dialog, int which){
        PeMailHome.triggerOpenUpdateUrl(home);
    }

}
