/*
 * Handles dialog button clicks for one of two owners; each constructor sets exactly one of them
 * and leaves the other null.
 */
package unnamed;

import android.content.DialogInterface;

class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    final SmsSettingWaiter outer;
    final AnswerCheckClickListener owner;

    FinishOnClickListener2(SmsSettingWaiter smsSettingWaiter) {
        this.outer = smsSettingWaiter;
        this.owner = null;
    }

    FinishOnClickListener2(AnswerCheckClickListener l) {
        this.outer = null;
        owner = l;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With an AnswerCheckClickListener owner, any button finishes that listener's activity.
        if (this.owner != null) {
            owner.activity.finish();
            return;
        }
        if (this.outer.resultListener == null) {
            return;
        }
        // Only the positive (-1) and negative (-2) buttons are passed on. Other buttons, and a
        // null result listener, are ignored.
        if (i == -1) {
            this.outer.resultListener.onResult(-1);
        } else if (i == -2) {
            this.outer.resultListener.onResult(-2);
        }
    }
}
