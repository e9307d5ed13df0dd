package unnamed;

import android.content.ContentResolver;
import android.os.Handler;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Cancels the download of every listed attachment off the UI thread. Once all are done it sends
 * empty message 0 to the UI handler.
 */
class DeleteAttachmentsThread extends Thread
{
  final AttachmentDeleteConfirmListener data;

  DeleteAttachmentsThread(AttachmentDeleteConfirmListener listener)
  {
    this.data = listener;
  }

  @Override
  public void run()
  {
    // An empty list still sends the message.
    for (int i = 0; i < this.data.attachments.size(); i++) {
      ContentResolver resolver = PeAttachmentManagerActivity.contentResolverOf(this.data.activity);
      Long boxedId = (Long)this.data.attachments.get(i);
      long attachmentId = boxedId.longValue();
      AttachmentUtil.cancelDownload(resolver, attachmentId);
    }

    Handler handler = PeAttachmentManagerActivity.getUiHandler(this.data.activity);
    handler.sendEmptyMessage(0);
  }
}
