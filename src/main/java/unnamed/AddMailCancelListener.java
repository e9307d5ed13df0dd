/*
 * Click listener that closes the add-mail screen by finishing the held activity, with no other
 * work in this class.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAddMailActivity;

public class AddMailCancelListener implements View.OnClickListener
{
    final PeAddMailActivity activity;
    
    //取消添加邮箱
    public AddMailCancelListener(PeAddMailActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        this.activity.finish();
        
    }

}
