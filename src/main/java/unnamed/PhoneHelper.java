/*
 * Process-wide singleton that tracks whether the phone is in a call and exposes the subscriber and
 * device ids. init must run before any other method: it stores the context, gets the
 * TelephonyManager, and registers a PhoneStateReceiver for phone-state broadcasts. inCall keeps
 * its default of false until updateCallState runs.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

public class PhoneHelper {
	private static PhoneHelper instance;
	private static final Logger logger = Logger.create("PhoneHelper");
	private Context context;
	private TelephonyManager telephonyManager;

	private boolean inCall;

	private PhoneStateReceiver phoneStateReceiver;

	public static synchronized PhoneHelper getInstance() {
		if (instance == null) {
			instance = new PhoneHelper();
		}
		return instance;
	}

	private void registerPhoneStateReceiver() {
		// The null check stops repeated init calls from registering a second receiver.
		if (phoneStateReceiver == null) {
			phoneStateReceiver = new PhoneStateReceiver(this);

			IntentFilter filter = new IntentFilter();
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			context.registerReceiver(phoneStateReceiver, filter);
		}
	}

	/**
	 * Idle clears inCall; off-hook and ringing both set it, so a phone that is only ringing
	 * already reports true.
	 */
	final void updateCallState() {
		switch (telephonyManager.getCallState()) {
		case TelephonyManager.CALL_STATE_IDLE:
			this.inCall = false;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
		case TelephonyManager.CALL_STATE_RINGING:
			this.inCall = true;
			break;
		}
	}

	public void init(Context context) {
		this.context = context;
		this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		registerPhoneStateReceiver();
	}

	public String getSubscriberId() {
		return this.telephonyManager.getSubscriberId();
	}

	public String getDeviceId() {
		return this.telephonyManager.getDeviceId();
	}

	public boolean isInCall() {
		return this.inCall;
	}

}
