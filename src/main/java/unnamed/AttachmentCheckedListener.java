package unnamed;

import android.widget.CompoundButton;

import java.util.HashMap;

class AttachmentCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
	final BackupListAdapter2 owner;
  final int position;

  AttachmentCheckedListener(final BackupListAdapter2 owner,int pos) {
    this.owner = owner;
    this.position = pos;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Select and deselect happen only while allChecked is false. It is then reset to false, so later
    // changes are recorded again.
    if ((isChecked) && (!this.owner.allChecked)) {
      this.owner.selectItem(((HashMap)this.owner.items.get(this.position)).get("filePath").toString());
    }
    else if ((!isChecked) && (!this.owner.allChecked)) {
      this.owner.deselectItem(((HashMap)this.owner.items.get(this.position)).get("filePath").toString());
    }

    this.owner.allChecked = false;
    // The listener is notified on every change, whatever allChecked was.
    this.owner.listener.onItemChecked(isChecked, ((HashMap)this.owner.items.get(this.position)).get("filePath").toString());
  }
}
