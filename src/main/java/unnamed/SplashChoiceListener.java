package unnamed;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashChoiceListener implements ChoiceListener {
	final PeSplashActivity activity;

	public SplashChoiceListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(int selection) {
		// A null monitor ignores every choice. -1 calls confirm, -2 calls cancel and closes
		// the splash, and other values do nothing.
		if (PeSplashActivity.getNetworkMonitor(this.activity) != null) {
			if (selection == (-1)) {
				PeSplashActivity.getNetworkMonitor(this.activity).confirm();
			} else {
				if (selection != (-2)) {
					return;
				}

				PeSplashActivity.getNetworkMonitor(this.activity).cancel();
				this.activity.finish();
			}
		}
	}
}
