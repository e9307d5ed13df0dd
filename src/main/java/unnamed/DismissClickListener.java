/*
 * Click listener that stores false under the "update" preference through MailUtil.setUpdate and
 * then dismisses the dialog that PeMailHome.getDialog returns for its mail home.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeMailHome;

public class DismissClickListener implements View.OnClickListener {

    final PeMailHome mailHome;

    public DismissClickListener(PeMailHome mailHome) {
        this.mailHome = mailHome;
    }

    @Override
    public void onClick(View v)
    {
        MailUtil.setUpdate(false);
        PeMailHome.getDialog(mailHome).dismiss();
    }
}
