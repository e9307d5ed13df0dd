package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.widget.LineAutoCompleteTextView;

public class LineFocusListener2
  implements View.OnFocusChangeListener
{
  final LineAutoCompleteTextView view;

  public LineFocusListener2(LineAutoCompleteTextView view)
  {
    this.view = view;
  }

  /**
   * The underline paint is blue while focused and gray otherwise. The colour is read from
   * resources on each change.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      LineAutoCompleteTextView.paintOf(this.view).setColor(
          LineAutoCompleteTextView.contextOf(this.view).getResources().getColor(
          R.color.line_blue));
      this.view.refreshDrawableState();
    } else {
      LineAutoCompleteTextView.paintOf(this.view).setColor(
          LineAutoCompleteTextView.contextOf(this.view).getResources().getColor(
          R.color.line_gray));
      this.view.refreshDrawableState();
    }
  }
}
