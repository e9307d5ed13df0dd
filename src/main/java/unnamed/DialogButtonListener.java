/*
 * Maps a dialog button press to the activity's sync manager. Positive confirms; negative cancels
 * and closes the activity; any other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeOpenActivity;

public class DialogButtonListener implements ChoiceListener
{
    final PeOpenActivity activity;
    
	public DialogButtonListener(PeOpenActivity activity)
	{
	    this.activity = activity;
	}
	
	@Override
	public void onResult(int buttonId)
	{
	    // Without a sync manager there is nothing to confirm or cancel, so the press is ignored.
	    if(PeOpenActivity.getSyncManager(activity) == null)
	       return;
	    
		if(buttonId == DialogInterface.BUTTON_POSITIVE){
			PeOpenActivity.getSyncManager(activity).confirm();
		}else if(buttonId == DialogInterface.BUTTON_NEGATIVE){
			PeOpenActivity.getSyncManager(activity).cancel();
			activity.finish();
		}
	}
	
}
