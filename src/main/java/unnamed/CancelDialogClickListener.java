package unnamed;

import android.content.DialogInterface;

final class CancelDialogClickListener
  implements DialogInterface.OnClickListener
{
  /**
   * Cancelling, rather than dismissing, also fires the dialog's cancel listener.
   */
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
