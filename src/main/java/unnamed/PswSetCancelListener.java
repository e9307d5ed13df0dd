/*
 * Closes the password setup screen; only the save listener writes settings, so nothing typed here
 * is kept.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PePswSetActivity;

/**
 * 撤销按钮的监听类，由PePswSetActivity使用，用于关闭当前界面
 *
 */
public class PswSetCancelListener implements View.OnClickListener {
    final PePswSetActivity activity;

    public PswSetCancelListener(PePswSetActivity pePswSetActivity) {
        this.activity = pePswSetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
