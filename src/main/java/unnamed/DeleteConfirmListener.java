package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;
  final long id;

  DeleteConfirmListener(Activity activity, long id)
  {
    this.activity = activity;
    this.id = id;
  }

  /**
   * Which button was pressed is ignored. Any click exits with the stored activity and id.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    DialogUtils.exit(this.activity, this.id);
  }
}
