/*
 * Validates and saves the app lock password from the password setup screen. The checks run in
 * order: the two entries must match, the password must not be empty, and an answer is required
 * when protection is checked. If no password is stored yet, the new one is saved directly;
 * otherwise the old password the user typed must equal the stored one first. Saving writes the
 * password, writes the question text and answer when protection is checked, turns the password
 * requirement on, shows a success toast and finishes the activity.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PePswSetActivity;

/**
 * 保存按钮的监听类，由PePswSetActivity启用。实现按钮的监听响应操作，将密码信息保存到Settings中。
 *
 */
public class PswSaveClickListener implements View.OnClickListener {
    final PePswSetActivity activity;

    public PswSaveClickListener(PePswSetActivity pePswSetActivity) {
        this.activity = pePswSetActivity;
    }

    @Override
    public void onClick(View v) {
        String psw = PePswSetActivity.getPasswordEdit(activity).getText().toString();
        String pswConf = PePswSetActivity.getConfirmEdit(activity).getText().toString();
        // The question text comes from the index that PswSpinnerListener records when a question
        // is selected.
        String pswNotify = PePswSetActivity.getQuestionText(activity,
                PePswSetActivity.getSelectedQuestion(activity));
        String pswAnswer = PePswSetActivity.getAnswerEdit(activity).getText().toString();
        // A mismatch clears both fields and focuses the first one; two matching empty entries fall
        // through to the emptiness check below.
        if (!TextUtils.equals(psw, pswConf)) {
            Toast.makeText(activity,
                    PePswSetActivity.getOwnerContext(activity).getString(R.string.entered_passwords_differ),
                    Toast.LENGTH_LONG).show();
            PePswSetActivity.getPasswordEdit(activity).setText("");
            PePswSetActivity.getConfirmEdit(activity).setText("");
            PePswSetActivity.getPasswordEdit(activity).requestFocus();
        } else if (TextUtils.isEmpty(psw)) {
            Toast.makeText(activity,
                    PePswSetActivity.getOwnerContext(activity).getString(R.string.password_not_null),
                    Toast.LENGTH_LONG).show();
            // Like every other failed check here, this leaves the screen open for another try.
            return;
        } else if (TextUtils.isEmpty(pswAnswer)
                && PePswSetActivity.getProtectCheckBox(activity).isChecked()) {
            Toast.makeText(activity,
                    PePswSetActivity.getOwnerContext(activity).getString(R.string.entered_password),
                    Toast.LENGTH_LONG).show();
        } else {
            // Every read and write here uses the same key pair, -1L and 1, so the stored password,
            // question, answer and flag all belong together.
            String oldPwd = MailSettings.getPsw(
                    PePswSetActivity.getSettingsContext(activity), -1L, 1);
            if (TextUtils.isEmpty(oldPwd)) {
                MailSettings.setPsw(PePswSetActivity.getSettingsContext(activity), -1L,
                        1, psw);
                // With protection unchecked, a question and answer stored earlier are left as they
                // are.
                if (PePswSetActivity.getProtectCheckBox(activity).isChecked()) {
                    MailSettings.setPswNotify(
                            PePswSetActivity.getSettingsContext(activity), -1L, 1,
                            pswNotify);
                    MailSettings.setPswAnswer(
                            PePswSetActivity.getSettingsContext(activity), -1L, 1,
                            pswAnswer);
                }

                MailSettings.setNeedPsw(
                        PePswSetActivity.getSettingsContext(activity), -1L, 1, true);
                Toast.makeText(activity,
                        PePswSetActivity.getOwnerContext(activity).getString(R.string.password_set_success),
                        Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                String oldEnteredPsw = PePswSetActivity.getOldPasswordEdit(activity)
                        .getText().toString();
                // A wrong old password only shows a toast; no field is cleared.
                if (!TextUtils.equals(oldEnteredPsw, oldPwd)) {
                    Toast.makeText(activity, R.string.password_old_error, Toast.LENGTH_LONG)
                            .show();
                } else {
                    MailSettings.setPsw(
                            PePswSetActivity.getSettingsContext(activity), -1L, 1, psw);
                    if (PePswSetActivity.getProtectCheckBox(activity).isChecked()) {
                        MailSettings.setPswNotify(
                                PePswSetActivity.getSettingsContext(activity), -1L, 1,
                                pswNotify);
                        MailSettings.setPswAnswer(
                                PePswSetActivity.getSettingsContext(activity), -1L, 1,
                                pswAnswer);
                    }

                    MailSettings.setNeedPsw(
                            PePswSetActivity.getSettingsContext(activity), -1L, 1, true);
                    Toast.makeText(activity,
                            PePswSetActivity.getOwnerContext(activity).getString(R.string.password_set_success),
                            Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
        }
    }
}
