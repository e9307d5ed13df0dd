package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeRegisterActivity;

public class RegisterCloseClickListener
  implements View.OnClickListener
{
  final PeRegisterActivity activity;

  public RegisterCloseClickListener(PeRegisterActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Only finishes the activity. No result is set.
   */
  @Override
  public void onClick(View v) {
    this.activity.finish();
  }
}
