package unnamed;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashChoiceListener implements ChoiceListener {
	final PeSplashActivity activity;

	public SplashChoiceListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onChoice(int selection) {
		// A null monitor ignores every choice. -1 calls onPositive, -2 calls onNegative and closes
		// the splash, and other values do nothing.
		if (PeSplashActivity.getNetworkMonitor(this.activity) != null) {
			if (selection == (-1)) {
				PeSplashActivity.getNetworkMonitor(this.activity).onPositive();
			} else {
				if (selection != (-2)) {
					return;
				}

				PeSplashActivity.getNetworkMonitor(this.activity).onNegative();
				this.activity.finish();
			}
		}
	}
}
