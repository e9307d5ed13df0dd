/*
 * Passes a MailPart's download update, sent as message what 1, to the attachment manager activity
 * on the handler's thread; other codes are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

public class AttachmentHandler extends Handler {
    final PeAttachmentManagerActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PeAttachmentManagerActivity.applyDownloadUpdateFor(activity, (MailPart) msg.obj);
                break;
        }
    }

    /**
     * Handler() uses the Looper of the constructing thread, which must have one.
     */
    private AttachmentHandler(PeAttachmentManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public AttachmentHandler(PeAttachmentManagerActivity activity, AttachmentReloadHandler handler) {
        this(activity);
    }
}
