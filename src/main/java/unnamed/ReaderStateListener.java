/*
 * Shows a dialog on the UI thread when an action of type 2 starts and dismisses it when that
 * action finishes. Every other type is ignored.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderStateListener implements ActionListener2 {
	final PeReaderActivity activity;
	
	public ReaderStateListener(PeReaderActivity ac) {
		activity = ac;
	}
	
	@Override
	public void onStart(int type) {
		switch(type) {
		case 2:
			// A finishing activity is skipped, so no dialog is shown on a window that is closing.
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new ShowDialogRunnable(this));
			} 
			break;
		default:
			return ;
		}
	}
	
	@Override
	public void onFinish(int type) {
		switch(type) {
		case 2:
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new DismissDialogRunnable(this));
			}
			break;
		default:
			return;
		}
	}

}
