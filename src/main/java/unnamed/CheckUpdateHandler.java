/*
 * Retries a failed update check. onError keeps the error text and posts message 3 after a delay.
 * Message 3 consumes one retry from CheckUpdateReceiver and starts another CheckUpdateThread while
 * the count is still zero or more. Message 1 is ignored and other codes go to CallbackHandler.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.service.receiver.CheckUpdateReceiver;

public class CheckUpdateHandler extends CallbackHandler {

    final CheckUpdateReceiver receiver;
    private String errorMessage;

    public CheckUpdateHandler(CheckUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onError(Throwable e) {
        this.errorMessage = e.getLocalizedMessage();
        // 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
        sendEmptyMessageDelayed(3, 30 * 60 * 1000L);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;
            case 3:
                CheckUpdateReceiver.consumeRetry();
                if (CheckUpdateReceiver.getRetryCount() >= 0) {
                    new CheckUpdateThread(this.receiver, null).start();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
