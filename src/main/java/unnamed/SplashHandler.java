package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashHandler extends CallbackHandler
{
  final PeSplashActivity activity;

  private SplashHandler(PeSplashActivity activity)
  {
    this.activity = activity;
  }

  public SplashHandler(PeSplashActivity activity, Object access)
  {
    this(activity);
  }

  /**
   * Errors are ignored.
   */
  @Override
  public void onError(Throwable error)
  {
  }

  @Override
  public void handleMessage(Message msg)
  {
    // 13 is consumed with no action, and 14 and 15 show a toast. Only other codes reach the base
    // handler.
    switch (msg.what)
    {
    case 13:
      break;
    case 14:
      PeSplashActivity.invokeShowUpgradeToast(this.activity);
      break;
    case 15:
      PeSplashActivity.invokeShowDowngradeToast(this.activity);
      break;
    default:
      super.handleMessage(msg);
    }
  }
}
