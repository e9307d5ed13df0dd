/*
 * Check-change handler that reports the whole mute interval to the editor's listener, if one is
 * set, then refreshes the editor's display. The report carries the new checked state plus the
 * start and end hour and minute.
 */
package unnamed;

import android.widget.CompoundButton;

import com.synolor.pehd.widget.MuteIntervalEditor;

public class MuteSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MuteIntervalEditor editor;

    public MuteSwitchCheckedListener(MuteIntervalEditor mei) {
        this.editor = mei;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is optional; when it is null the report is skipped, but the display still
        // updates.
        if (MuteIntervalEditor.getTimeSetListener(this.editor) != null) {
            MuteIntervalEditor.getTimeSetListener(this.editor).onIntervalChanged(this.editor, isChecked, MuteIntervalEditor.getStartHour(this.editor), MuteIntervalEditor.getStartMinute(this.editor), MuteIntervalEditor.getEndHour(this.editor), MuteIntervalEditor.getEndMinute(this.editor));
        }
        this.editor.updateDisplay();
    }
}
