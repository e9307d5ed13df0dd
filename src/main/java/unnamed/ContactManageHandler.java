package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeContactManageActivity;

/**
 * Runs contact-screen work on the handler's thread, keyed by message.what. 1 resets the selection,
 * 2 refreshes the list with the current search text and then resets the selection, 3 starts a diff
 * thread, and 4 shows a selected count.
 */
public class ContactManageHandler extends Handler {
    final PeContactManageActivity activity;

    public ContactManageHandler(PeContactManageActivity peManageActivity) {
        super();
        this.activity = peManageActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 1:
            PeContactManageActivity.resetSelectionFor(this.activity);
            break;
        case 2:
            // The refresh uses the current search input, so the list keeps its filter.
            PeContactManageActivity.getContactView().onChange(
                    PeContactManageActivity.getSearchInput(this.activity), -1);
            PeContactManageActivity.resetSelectionFor(this.activity);
            break;
        case 3:
            // The thread is given this handler, so its results can come back as messages.
            ContactDiffThread diffThread = new ContactDiffThread(this);
            diffThread.start();
            break;
        case 4:
            // arg1 carries the count that onSelect displays.
            int count = message.arg1;
            PeContactManageActivity.getContactView().onSelect(count);
            break;
        }
    }
}
