/*
 * Click listener that, on each click, hands the held activity to
 * PeAddMailActivity.showPersonalSettingsFrom; it keeps no state of its own.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAddMailActivity;

public class AddMailOkListener implements View.OnClickListener
{
    final PeAddMailActivity activity;
    
    public AddMailOkListener(PeAddMailActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        PeAddMailActivity.showPersonalSettingsFrom(activity);
        
    }

}
