/*
 * Click listener that hands the held activity to PeAddMailActivity.createAccountFrom on each click
 * and keeps no other state.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAddMailActivity;

public class AddMailActionListener implements View.OnClickListener
{
    
    final PeAddMailActivity activity;
    
    //创建邮箱
    public AddMailActionListener(PeAddMailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        PeAddMailActivity.createAccountFrom(activity);
    }

}
