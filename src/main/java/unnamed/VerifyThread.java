package unnamed;

import android.os.Message;

/**
 * Runs ContactBackupModel.verify off the UI thread. It sends what 4 to the handler when verify
 * returns true, then hands the written file to the model's cloud upload, and 7 otherwise.
 */
class VerifyThread extends Thread {

	final ContactBackupModel owner;
	final long startTime;
	final CallbackHandler handler;

	VerifyThread(ContactBackupModel model, long start, CallbackHandler src) {
		owner = model;
		startTime = start;
		handler = src;
	}
	public void run() {
		if (ContactBackupModel.verify(owner, startTime)) {
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
			owner.handler.obtainMessage(0, (int) startTime, 0, handler).sendToTarget();
		}else {
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
		}
	}
}
