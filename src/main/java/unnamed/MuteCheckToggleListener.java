/*
 * Click handler that inverts the editor's check box on every click.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.widget.MuteIntervalEditor;

public class MuteCheckToggleListener implements View.OnClickListener {
    final MuteIntervalEditor editor;

    public MuteCheckToggleListener(MuteIntervalEditor mei) {
        this.editor = mei;
    }

    @Override
    public void onClick(View v) {
        // setChecked notifies the box's change listener, if one is set, because each branch here
        // changes the state.
        if (MuteIntervalEditor.getCheckBox(this.editor).isChecked()) {
            MuteIntervalEditor.getCheckBox(this.editor).setChecked(false);
        } else {
            MuteIntervalEditor.getCheckBox(this.editor).setChecked(true);
        }
    }
}
