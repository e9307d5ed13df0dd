package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Keeps the helper's in-call flag current.
 */
final class PhoneStateReceiver extends BroadcastReceiver {
	final PhoneHelper helper;

	PhoneStateReceiver(PhoneHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			helper.updateCallState();
		}
	}
}
