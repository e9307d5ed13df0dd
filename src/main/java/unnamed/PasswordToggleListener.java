/*
 * Checkbox handler that switches the password field between plain text and masked dots.
 */
package unnamed;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final PeAddMailAccountActivity activity;
	
	public PasswordToggleListener(PeAddMailAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
		// State is read from the activity's show-password box, not from the callback flag. It
		// matches the flag when this listener is attached to that box.
		if (PeAddMailAccountActivity.getShowPassword(activity).isChecked()) {
			PeAddMailAccountActivity.getPassword(activity).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			PeAddMailAccountActivity.getPassword(activity).setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
	}

}
