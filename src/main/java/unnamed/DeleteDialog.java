/*
 * Keeps one shared confirmation dialog in static fields. init builds it for an activity,
 * setContent fills the title, the message and the OK action, and show and dismiss act on it. All
 * the views are static, so setContent, show and dismiss need an earlier init.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synolor.pehd.R;

public class DeleteDialog {
	static Dialog dialog;

	private static TextView titleView;
	private static TextView messageView;
	private static Button okButton;
	private static Button cancelButton;

	/** The dialog is built on the given activity, since a dialog needs an activity's window to show. */
	public static synchronized void init(Activity activity) {
		// The dialog is rebuilt only when none exists or it belongs to another activity, so
		// repeated init calls from the same activity reuse the same views and OK listener.
		if (dialog == null || dialog.getOwnerActivity() != activity) {
			dialog = new Dialog(activity,
					R.style.dialogstyle);
			dialog.setOwnerActivity(activity);
			dialog.setContentView(R.layout.delete_dialog);
			dialog.setCancelable(true);
			messageView = (TextView) dialog.findViewById(R.id.message);
			titleView = (TextView) dialog.findViewById(R.id.title);
			okButton = (Button) dialog.findViewById(R.id.ok);
			okButton.setText(R.string.dialog_ok);
			cancelButton = (Button) dialog.findViewById(R.id.cancel);
			cancelButton.setText(R.string.dialog_cancel);
			cancelButton.setOnClickListener(new DismissClickListener3());
		}
	}

	public static void setContent(int title, int message,
			View.OnClickListener ok) {
		titleView.setText(title);
		messageView.setText(message);
		okButton.setOnClickListener(ok);
	}

	public static void show() {
		dialog.show();
	}

	public static void dismiss() {
		dialog.dismiss();
	}
}
