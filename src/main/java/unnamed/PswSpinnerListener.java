/*
 * Stores the spinner position of the chosen security question in the activity, where the save
 * listener turns it into question text.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PePswSetActivity;

/**
 * 下拉框的监听类，由PePswSetActivity进行使用，响应用户的选择操作，记录用户选择的位置信息
 *
 */
public class PswSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PePswSetActivity activity;

    public PswSpinnerListener(PePswSetActivity pePswSetActivity) {
        this.activity = pePswSetActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
            long id) {
        PePswSetActivity.setSelectedQuestion(activity, pos);
    }

    /**
     * Leaves the last stored position unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
