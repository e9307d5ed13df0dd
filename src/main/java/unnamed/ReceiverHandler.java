/*
 * Handler for PeBroadcastReceiver that shows message 1's text as a toast through NotifyCenter on
 * the application context. msg.obj must be a String or the cast throws, and other codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.service.receiver.PeBroadcastReceiver;

public class ReceiverHandler extends Handler{

    final PeBroadcastReceiver receiver;

    public ReceiverHandler(PeBroadcastReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                NotifyCenter notifyCenter = NotifyCenter.getInstance(PeApplication.appContext);
                notifyCenter.showToastText((String) msg.obj);
                break;
        }
    }


}
