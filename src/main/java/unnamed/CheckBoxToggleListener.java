/*
 * Flips the holder's check box whenever the clicked view is tapped, so a tap anywhere on that view
 * toggles the selection.
 */
package unnamed;

import android.view.View;

class CheckBoxToggleListener implements View.OnClickListener {

    final MailListAdapter owner;

    final MailListViewHolder holder;

    CheckBoxToggleListener(MailListAdapter owner, MailListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
    }
}
