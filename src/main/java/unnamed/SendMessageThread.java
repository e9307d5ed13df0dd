/*
 * Thread whose run posts one message with what 1 to the given MoreFunctionHandler, so the handler
 * reacts on its own looper thread rather than the caller's.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class SendMessageThread extends Thread {
    final PeMoreFunctionActivity activity;

    private MoreFunctionHandler mHandler = null;

    public SendMessageThread(PeMoreFunctionActivity activity,MoreFunctionHandler handler) {
        this.activity = activity;
        mHandler = handler;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }
}
