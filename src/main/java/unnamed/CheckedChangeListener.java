/*
 * Callback reporting a compound button's new checked state together with its group and child
 * positions.
 */
package unnamed;

import android.widget.CompoundButton;

public interface CheckedChangeListener {
    void onCheckChanged(int groupPosition, long childPosition, CompoundButton buttonView, boolean isChecked);
}
