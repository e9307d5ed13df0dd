/*
 * Click listener that dismisses its MorePopupMenu, whichever view was clicked.
 */
package unnamed;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MorePopupMenu dialog;

    DialogDismissListener(MorePopupMenu morePopupMenu) {

        this.dialog = morePopupMenu;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
