/*
 * Background thread that compares the activity's full contact list with its pending list. For each
 * id found only in the full list, it posts message 4 to the activity's handler with that id in
 * arg1.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeContactManageActivity;

import java.util.List;

class ContactDiffThread extends Thread {

    final ContactManageHandler owner;

    ContactDiffThread(ContactManageHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
        // Holding the list's monitor keeps out other code that synchronizes on the same list while
        // it is being walked.
        synchronized (PeContactManageActivity.getAllContacts(owner.activity)) {
            for (Integer contactId : (List<Integer>) PeContactManageActivity.getAllContacts(owner.activity)) {
                if (!PeContactManageActivity.getPendingList(owner.activity).contains(contactId)) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = contactId;
                    owner.activity.handler.sendMessage(msg);
                }
            }
        }
    }
}
