/*
 * Delivers the end of a settings reset to the global settings activity: message what 1 calls
 * notifyResetFinished on the handler's thread, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

public class GlobalSettingsHandler extends Handler {
    final PeGlobalSettingsActivity activity;

    @Override
    public void handleMessage(Message msg) {
        int msgType = msg.what;

        switch (msgType) {
            case 1:
                PeGlobalSettingsActivity.notifyResetFinished(activity);
                break;
        }
    }

    /**
     * Handler() uses the Looper of the constructing thread, which must have one.
     */
    private GlobalSettingsHandler(PeGlobalSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    public GlobalSettingsHandler(PeGlobalSettingsActivity activity, GlobalSettingsClickListener unused) {
        this(activity);
    }
}
