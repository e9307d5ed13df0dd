/*
 * Checks the mail address field when it loses focus. A valid address gets no error, an empty field
 * gets the notnull message, and any other text gets the mistake message. Nothing happens when the
 * field gains focus.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAddMailActivity;

public class EmailFocusListener implements View.OnFocusChangeListener
{
    final PeAddMailActivity activity;
    
    //对邮箱的焦点进行监听
    public EmailFocusListener(PeAddMailActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus){
            if(PeAddMailActivity.isValidEmailFrom(activity, PeAddMailActivity.getMailAddressInput(activity))){
                PeAddMailActivity.getMailAddressInput(activity).getText().toString().lastIndexOf("@");
            }else if(PeAddMailActivity.getMailAddressInput(activity).getText().toString().length()==0){
                PeAddMailActivity.getMailAddressInput(activity).setError(activity.getString(R.string.notnull));
            }else{
                PeAddMailActivity.getMailAddressInput(activity).setError(activity.getString(R.string.mistake));
            }
        }
    }

}
