/*
 * Forwards a popup menu click to the menu's listener as the item's id cast to int. It then
 * dismisses the menu every time, even when no listener is set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final MorePopupMenu popup;

    PopupItemClickListener(MorePopupMenu popup) {
        super();
        this.popup = popup;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.popup.listener != null) {
            this.popup.listener.onItemSelected(((int) id));
        }

        this.popup.dismiss();
    }
}
