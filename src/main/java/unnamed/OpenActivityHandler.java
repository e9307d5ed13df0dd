package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeOpenActivity;

public final class OpenActivityHandler extends CallbackHandler
{
  final PeOpenActivity activity;

  private OpenActivityHandler(PeOpenActivity activity)
  {
    this.activity = activity;
  }

  public OpenActivityHandler(PeOpenActivity activity, Object access)
  {
    this(activity);
  }

  @Override
  public void onError(Throwable error)
  {
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Codes 1 and 3 both forward the startup route.
    switch (msg.what)
    {
    case 1:
      PeOpenActivity.forwardRouteStartup(this.activity);
      break;
    case 3:
      PeOpenActivity.forwardRouteStartup(this.activity);
      break;
    default:
      break;
    }

    // Every message, handled or not, then reaches the base handler.
    super.handleMessage(msg);
  }
}
