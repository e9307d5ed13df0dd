/*
 * On click, sets a CheckBox's background from its new checked state: check_false when checked and
 * check_true when unchecked.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.synolor.pehd.R;

final class CheckBoxBackgroundListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		if (checkBox.isChecked()) {
			v.setBackgroundResource(R.drawable.check_false);
		} else {
			v.setBackgroundResource(R.drawable.check_true);
		}
	}
}
