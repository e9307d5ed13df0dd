package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeRegisterActivity;

public class RegisterChoiceListener
  implements DialogInterface.OnClickListener
{
  final PeRegisterActivity activity;
  final int choice;

  public RegisterChoiceListener(PeRegisterActivity activity, int choice)
  {
    this.activity = activity;
    this.choice = choice;
  }

  /**
   * choice is a view id fixed at construction, and which is ignored. Any other id does nothing.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (this.choice == R.id.pe_register_five)
      PeRegisterActivity.invokeRegisterFive(this.activity);
    else if (this.choice == R.id.pe_register_twenty)
      PeRegisterActivity.invokeRegisterTwenty(this.activity);
  }
}
