/*
 * Click handler that opens the editor's time picker through showTimePickerFor with 0 and true; it
 * differs from the clear listener only in that flag.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.widget.MuteIntervalEditor;

public class MuteIntervalSetClickListener implements View.OnClickListener {
    final MuteIntervalEditor editor;

    public MuteIntervalSetClickListener(MuteIntervalEditor mei) {
        this.editor = mei;
    }

    @Override
    public void onClick(View v) {
        MuteIntervalEditor.showTimePickerFor(this.editor, 0, true);
    }
}
