package unnamed;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactManageActivity;

class SaveRecentToEmailRunnable
  implements Runnable
{
  final ContactDeleteTask holder;

  SaveRecentToEmailRunnable(ContactDeleteTask holder)
  {
    this.holder = holder;
  }

  /**
   * Must run on the UI thread, since it closes dialog 5. Handler message 1 precedes the saved
   * toast.
   */
  @Override
  public void run() {
    this.holder.activity.dismissDialog(5);

    this.holder.activity.handler.sendEmptyMessage(1);
    String text = this.holder.activity.getString(R.string.pe_contact_save_recent_to_email);
    PeContactManageActivity.showToastFor(this.holder.activity, text);
  }
}
