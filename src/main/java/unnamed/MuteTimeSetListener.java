/*
 * Time-picker callback that stores the chosen time as the interval's start or end, depending on
 * the editor's picking flag. It then redraws the editor and reports the full interval to the
 * editor's listener, if one is set.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.synolor.pehd.widget.MuteIntervalEditor;

public class MuteTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final MuteIntervalEditor editor;

    public MuteTimeSetListener(MuteIntervalEditor mei) {
        this.editor = mei;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // For example, picking 22:30 while the flag is true sets the start to hour 22, minute 30,
        // and leaves the end unchanged.
        if (MuteIntervalEditor.isStartPickingOf(this.editor)) {
            MuteIntervalEditor.setStartHour(this.editor, hourOfDay);
            MuteIntervalEditor.setStartMinute(this.editor, minute);
        } else {
            MuteIntervalEditor.setEndHour(this.editor, hourOfDay);
            MuteIntervalEditor.setEndMinute(this.editor, minute);
        }
        // The display updates before the listener is told. The report reads the check box's
        // current state, since this callback receives no checked value.
        this.editor.updateDisplay();
        if (MuteIntervalEditor.getTimeSetListener(this.editor) != null) {
            MuteIntervalEditor.getTimeSetListener(this.editor).onIntervalChanged(this.editor, MuteIntervalEditor.getCheckBox(this.editor).isChecked(), MuteIntervalEditor.getStartHour(this.editor), MuteIntervalEditor.getStartMinute(this.editor), MuteIntervalEditor.getEndHour(this.editor), MuteIntervalEditor.getEndMinute(this.editor));
        }
    }
}
