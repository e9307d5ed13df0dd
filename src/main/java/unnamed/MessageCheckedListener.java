/*
 * Keeps the activity's list of selected message ids in step with one row's check box. The id is
 * added on check unless it is already present, so it is never listed twice. It is removed on
 * uncheck. The activity's selection display is refreshed after either change.
 */
package unnamed;

import android.widget.CompoundButton;

import com.synolor.pehd.activity.PeMailListActivity;

class MessageCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final MailListAdapter owner;

    final long messageId;

    MessageCheckedListener(MailListAdapter owner, long messageId) {
        this.owner = owner;
        this.messageId = messageId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!PeMailListActivity.getSelectedIds(owner.activity).contains(messageId)) {
                PeMailListActivity.getSelectedIds(owner.activity).add(Long.valueOf(messageId));
            }
        } else {
            PeMailListActivity.getSelectedIds(owner.activity).remove(Long.valueOf(messageId));
        }
        PeMailListActivity.updateSelectionUi(owner.activity);
    }
}
