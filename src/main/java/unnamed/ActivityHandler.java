/*
 * Handler that turns callback results into dialogs on a BaseActivityGroup. An error reported
 * through onError becomes message 3, which closes dialog 1 and shows the SIM-changed dialog;
 * message 1 does the same when its payload is not a String. A String payload for message 1 goes to
 * checkCellphone instead, and all other codes fall through to CallbackHandler.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.base.BaseActivityGroup;

/**
 * Activity回调的Handler.
 * 
 */
public class ActivityHandler extends CallbackHandler{


    final BaseActivityGroup activity;

    private ActivityHandler(BaseActivityGroup activity) {
        super();
        this.activity = activity;
    }
    
    public ActivityHandler(BaseActivityGroup activity,
            ActivityReceiver activityReceiver) {
        this(activity);
    }

    @Override
    public void onError(Throwable e) {
        sendEmptyMessage(3);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.removeDialog(1);
                // instanceof already rejects null, so a String payload is the only case that
                // reaches checkCellphone; dialog 1 is removed first in both paths.
                if (msg.obj != null && msg.obj instanceof String) {
                    BaseActivityGroup.checkCellphone(activity, (String)msg.obj);
                    break;
                }
                BaseActivityGroup.showSimChangedDialog(activity);
                break;
                
            case 3:
                activity.removeDialog(1);
                // 弹SIM卡变化对话框。
                BaseActivityGroup.showSimChangedDialog(activity);
                break;
                
            default:
                // 缺省处理。
                super.handleMessage(msg);
                break;
        }
    }

}
