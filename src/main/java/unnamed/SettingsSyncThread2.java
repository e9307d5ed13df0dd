/*
 * Resets the account through MailUtil off the UI thread, then sends what 1 to the settings handler
 * once the reset call has returned.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.setup.PeSettingsActivity;

/**
 * 设置界面中执行重置操作后通知handler的线程类
 *
 */
public class SettingsSyncThread2 extends Thread {
    final PeSettingsActivity activity;
    private SettingsHandler handler;

    public SettingsSyncThread2(PeSettingsActivity peSettingsActivity,
            SettingsHandler handler) {
        this.activity = peSettingsActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
    	MailUtil.resetAccount();
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
