/*
 * Recolors a LineEditText's underline paint when focus changes: blue while focused, gray
 * otherwise. Colors come from the resources of the edit text's own context, and the drawable state
 * is then refreshed.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.widget.LineEditText;

public class LineFocusListener implements View.OnFocusChangeListener {

	final LineEditText editText;
	
	public LineFocusListener(LineEditText editText) {
		this.editText = editText;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
		    LineEditText.paintOf(editText).setColor(LineEditText.contextOf(editText).getResources().getColor(R.color.line_blue));
		    editText.refreshDrawableState();
		} else {
		    LineEditText.paintOf(editText).setColor(LineEditText.contextOf(editText).getResources().getColor(R.color.line_gray));
		    editText.refreshDrawableState();
		}
	}

}
