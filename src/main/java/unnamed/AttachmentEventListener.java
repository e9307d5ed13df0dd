package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

public class AttachmentEventListener extends TaskCallback
{
  final PeAttachmentManagerActivity activity;

  private AttachmentEventListener(PeAttachmentManagerActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The second argument is not stored.
   */
  public AttachmentEventListener(PeAttachmentManagerActivity activity, AttachmentReloadHandler access)
  {
    this(activity);
  }

  @Override
  public void onResult(TaskEvent event)
  {
    // Only events tagged with a MailPart matter. Type 7 posts an update for that part, and every
    // other type, 3 included, changes nothing.
    if ((event.tag instanceof MailPart)) {
      MailPart part = (MailPart)event.tag;
      if (event.eventType == 7) {
        PeAttachmentManagerActivity.postUpdateFor(activity, part);
      } else {
        if (event.eventType == 3) {
        }
      }
    }
  }

}
