/*
 * Dialog button listener that calls MailUtil.setUpdate(false) for any button, ignoring the dialog
 * and the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeMailHome;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    final PeMailHome home;

    public CancelDialogListener(PeMailHome home){
        this.home = home;
    }

    public void onClick(DialogInterface dialog, int which){
        MailUtil.setUpdate(false);
    }

}
