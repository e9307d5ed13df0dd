package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeFindpswActivity;
import com.synolor.pehd.activity.PePswSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lock's recovery rule: the question chosen when the password is set (PePswSetActivity, texts
 * from resources) must be the one the recovery screen (PeFindpswActivity, its own texts) asks
 * for, with the same answer, for every question offered.
 */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyQuestionSetCanRecoverThePassword() {
        for (int question = 0; question < 9; question++) {
            PePswSetActivity set = Robolectric.buildActivity(PePswSetActivity.class).setup().get();
            if (question > 0) {
                ((EditText) set.findViewById(R.id.system_psw_old)).setText("pw" + (question - 1));
            }
            ((EditText) set.findViewById(R.id.system_psw_set)).setText("pw" + question);
            ((EditText) set.findViewById(R.id.system_psw_affirm)).setText("pw" + question);
            choose((Spinner) set.findViewById(R.id.system_psw_question), question);
            ((EditText) set.findViewById(R.id.system_psw_answer)).setText("answer" + question);
            set.findViewById(R.id.system_psw_true).performClick();
            assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

            PeFindpswActivity find = Robolectric.buildActivity(PeFindpswActivity.class).setup().get();
            choose((Spinner) find.findViewById(R.id.system_psw_question), question);
            ((EditText) find.findViewById(R.id.system_psw_answer)).setText("answer" + question);
            find.findViewById(R.id.system_psw_true).performClick();
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue("question " + question, shown != null && shown.isShowing());
            assertEquals("pw" + question, ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
            shown.dismiss();
        }
    }
}
