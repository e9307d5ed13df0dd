/*
 * Click handler that opens the editor's time picker through showTimePickerFor with 0 and false;
 * the set listener passes true instead.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.widget.MuteIntervalEditor;

public class MuteIntervalClearClickListener implements View.OnClickListener {
    final MuteIntervalEditor editor;

    public MuteIntervalClearClickListener(MuteIntervalEditor mei) {
        this.editor = mei;
    }

    @Override
    public void onClick(View v) {
        MuteIntervalEditor.showTimePickerFor(this.editor, 0, false);
    }
}
