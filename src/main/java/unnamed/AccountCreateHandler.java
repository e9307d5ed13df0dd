/*
 * Turns the result of creating a mail account into feedback on PeAddMailAccountActivity. Both
 * handled results first dismiss the activity's progress dialog and then show a long toast with
 * either the success string or the error string. Any other what value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class AccountCreateHandler
  extends Handler
{
  final PeAddMailAccountActivity activity;
  
  public AccountCreateHandler(PeAddMailAccountActivity paramPeAddMailAccountActivity) {
    this.activity = paramPeAddMailAccountActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);
    // what 1 closes the progress dialog and finishes the screen. what 2 closes the dialog and
    // leaves the screen open.
    switch (paramMessage.what) {
    case 1: 
      PeAddMailAccountActivity.getProgressDialog(this.activity).dismiss();
      Toast.makeText(this.activity, R.string.creatsucceed, Toast.LENGTH_LONG).show();
      // Finishing comes after the toast is queued, so the message still shows as the screen
      // closes.
      this.activity.finish();
      break;
    case 2:
      PeAddMailAccountActivity.getProgressDialog(this.activity).dismiss();
      Toast.makeText(this.activity, R.string.creat_error, Toast.LENGTH_LONG).show();
      break;
    default:
      break;
    }
  }
}
