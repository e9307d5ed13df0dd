/*
 * Enables the login button once the login fields are filled and disables it otherwise, rechecking
 * on every text change. The text color switches with it: mail_list_fromorto when enabled,
 * button_gray when not.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PePadDirectLoginActivity;

public class LoginButtonWatcher implements TextWatcher {
    final PePadDirectLoginActivity activity;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isInputFilled reads the activity's current input rather than s, so the result is the
        // same whichever watched field changed.
        boolean inputFilled = PePadDirectLoginActivity.isInputFilled(activity);

        if (inputFilled) {
            android.content.res.Resources resources = activity.getResources();
            int colorId = R.color.mail_list_fromorto;
            int color = resources.getColor(colorId);
            PePadDirectLoginActivity.getLoginButton(activity).setTextColor(color);
            PePadDirectLoginActivity.getLoginButton(activity).setEnabled(true);
        } else {
            android.content.res.Resources resources = activity.getResources();
            int colorId = R.color.button_gray;
            int color = resources.getColor(colorId);
            PePadDirectLoginActivity.getLoginButton(activity).setTextColor(color);
            PePadDirectLoginActivity.getLoginButton(activity).setEnabled(false);
        }

    }

    public LoginButtonWatcher(PePadDirectLoginActivity activity) {
        super();
        this.activity = activity;
    }
}
