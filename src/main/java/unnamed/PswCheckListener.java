/*
 * Enables the security question spinner and the answer field while the protect check box is
 * checked, and disables both when it is not.
 */
package unnamed;

import android.widget.CompoundButton;

import com.synolor.pehd.activity.PePswSetActivity;

/**
 * 是否使用密码保护的复选框的监听类，由PePswSetActivity使用
 *
 */
public class PswCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PePswSetActivity activity;

    public PswCheckListener(PePswSetActivity pePswSetActivity) {
        this.activity = pePswSetActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is read from the activity's protect check box rather than from the isChecked
        // argument.
        if (PePswSetActivity.getProtectCheckBox(activity).isChecked()) {
            PePswSetActivity.getAnswerEdit(activity).setEnabled(true);
            PePswSetActivity.getQuestionSpinner(activity).setEnabled(true);
        } else {
            PePswSetActivity.getAnswerEdit(activity).setEnabled(false);
            PePswSetActivity.getQuestionSpinner(activity).setEnabled(false);
        }
    }
}
