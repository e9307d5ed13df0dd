package unnamed;

import android.view.View;

final class DismissClickListener3 implements
		android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Dismisses whatever dialog DialogHelper currently holds in its static field.
		DialogHelper.dialog.dismiss();
	}

}
