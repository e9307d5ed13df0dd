package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.activity.base.BaseActivityGroup;

public class ActivityReceiver extends BroadcastReceiver {
    final BaseActivityGroup group;

    public ActivityReceiver(BaseActivityGroup group) {
        this.group = group;
    }

    /**
     * The cellphone check broadcast starts the account check.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("receiver_check_cellphone".equals(intent.getAction())) {
            BaseActivityGroup.requestAccountCheck(this.group);
        }
    }
}
