package unnamed;

import android.view.View;

final class DismissClickListener3 implements
		android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Dismisses whatever dialog DeleteDialog currently holds in its static field.
		DeleteDialog.dialog.dismiss();
	}

}
