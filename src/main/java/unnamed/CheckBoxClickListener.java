/*
 * Click handler for one row's check box; it stores the box's new checked state in the owning
 * adapter's checkedStates map, keyed by the row position it was built with.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements android.view.View.OnClickListener
{
	final BackupListAdapter2 owner;
  final int position;

  CheckBoxClickListener(final BackupListAdapter2 owner,int pos) {
    this.owner = owner;
    this.position = pos;
  }

  public void onClick(View v) {
    // The clicked view is cast to CheckBox, so this listener only works on check boxes.
    if (((CheckBox)v).isChecked())
      this.owner.checkedStates.put(Integer.valueOf(this.position), Boolean.TRUE);
    else
      this.owner.checkedStates.put(Integer.valueOf(this.position), Boolean.FALSE);
  }
}
