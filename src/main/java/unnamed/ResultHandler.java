package unnamed;

import android.os.Message;

/**
 * The callback handler will map the task event get from task engine
 * to the  callback structure
 */
public final class ResultHandler extends TaskCallback {

    CallbackHandler callbackHandler;

    public ResultHandler(CallbackHandler handler) {
        callbackHandler = handler;
    }


    /**
     * Maps the task error code to the code sent to the handler
     *
     * @param errorCode The task error code
     * @return The mapped code
     */
    private int mapErrorCode(int errorCode){
        int ret;
        switch(errorCode){
            // 451 maps to -106 and 452 to -108. Every other code, including success codes, maps to
            // -1.
            case 451:
                ret = -106;
                break;
            case 452:
                ret = -108;
                break;
            default:
                ret = -1;
        }

        return ret;
    }


    /**
     * Notifies the completion of the task to handler
     *
     * @param handler   The notified handler
     */
    protected void notifyComplete(CallbackHandler handler) {

        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Sends the task result to callback handler
     *
     * @param handler   The notified handler
     * @param code	    The task result code
     * @param message   The task result message
     */
    protected void sendResult(CallbackHandler handler, int code, String message) {

        // A null handler drops the result silently.
        if (handler != null) {

            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.arg1 = code;
            msg.obj  = message;
            handler.sendMessage(msg);
        }
    }


    /**
     * Internal method used as post success handler, you can override this method
     * by substitution to implement custom functionality
     *
     * @param event The task event
     */
    @Override
    public void onResult(TaskEvent event) {

        // Types 3 and 5 send message 3 with the mapped code and the event detail. Type 2 sends
        // message 1. All other event types send nothing.
        if ((event.eventType == 3) ||
                (event.eventType == 5)) {
            sendResult(callbackHandler, mapErrorCode(event.specificCode), event.detail);

        } else if (event.eventType == 2) {
            notifyComplete(callbackHandler);
        }
    }


}
