/*
 * Menu listener that turns a selected position into an empty message on the Handler returned by
 * PeMailHome.getHandler. The action itself then runs when that handler processes the message.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailHome;

public class MailHomeMenuListener implements MenuItemListener {

    final PeMailHome mailHome;

    public MailHomeMenuListener(PeMailHome mailHome) {
        this.mailHome = mailHome;
    }

    @Override
    public void onItemSelected(int position)
    {
        // Menu positions 0, 1, 2 and 3 post handler codes 1, 3, 4 and 6. Other positions are ignored.
        switch (position) {
            case 0:
                // Position 0 always sends code 1, so the flagged variant, code 2, is never reached
                // from this menu.
                PeMailHome.getHandler(mailHome).sendEmptyMessage(1);
                break;
            case 1:
                PeMailHome.getHandler(mailHome).sendEmptyMessage(3);
                break;
            case 2:
                PeMailHome.getHandler(mailHome).sendEmptyMessage(4);
                break;
            case 3:
                PeMailHome.getHandler(mailHome).sendEmptyMessage(6);
                break;
        }
    }
}
