package unnamed;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactManageActivity;

class SaveRecentToEmailExistRunnable
  implements Runnable
{
  final ContactDeleteTask holder;

  SaveRecentToEmailExistRunnable(ContactDeleteTask holder)
  {
    this.holder = holder;
  }

  /**
   * Must run on the UI thread, since it closes dialog 5. This variant shows the already-exists
   * toast.
   */
  @Override
  public void run() {
    this.holder.activity.dismissDialog(5);

    this.holder.activity.handler.sendEmptyMessage(1);
    String text = this.holder.activity.getString(R.string.pe_contact_save_recent_to_email_exist);
    PeContactManageActivity.showToastFor(this.holder.activity, text);
  }
}
