/*
 * Sends a bare broadcast with action "reload_attachment_list" from the application context, on its
 * own thread.
 */
package unnamed;

import android.content.Intent;

import com.synolor.pehd.PeApplication;

final class ReloadAttachmentsThread extends Thread {
    @Override
    public void run() {
        Intent notifyIntent = new Intent();
        notifyIntent.setAction("reload_attachment_list");
        PeApplication.appContext.sendBroadcast(notifyIntent);
    }
}
