/*
 * Forwards two registration broadcasts to the open activity's data handler. The finish action
 * sends empty message 4, and the enter action sends message 1 with arg1 0. Other actions are
 * ignored, and an intent with no action throws on equals.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.synolor.pehd.activity.PeOpenActivity;

public class RegisterStatusReceiver extends BroadcastReceiver {

	final PeOpenActivity activity;
	
	public RegisterStatusReceiver(PeOpenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("pe_action_register_finish")) {
			PeOpenActivity.getDataHelper(activity).sendEmptyMessage(4);
		} else if(action.equals("pe_action_register_enter")) {
			Message enter = new Message();
		    enter.what = 1;
		    enter.arg1 = 0;
		    PeOpenActivity.getDataHelper(activity).sendMessage(enter);
		}
	}

}
