/*
 * Switches the password field between plain and masked text when the show-password checkbox
 * changes.
 */
package unnamed;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.synolor.pehd.activity.PeAddMailActivity;

public class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
    final PeAddMailActivity activity;
    
    public PasswordVisibilityListener(PeAddMailActivity activity){
        this.activity = activity;
    }
    
    //密码显示或隐藏选项设置
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The state is read from getShowPassword rather than from isChecked, so the result always
        // follows that checkbox.
        if(PeAddMailActivity.getShowPassword(activity).isChecked()){
            PeAddMailActivity.getPassword(activity).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            PeAddMailActivity.getPassword(activity).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        
    }

}
