package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;

public class DeleteDialog {
	static Dialog dialog;

	private static TextView titleView;
	private static TextView messageView;
	private static Button okButton;
	private static Button cancelButton;

	public static synchronized void init() {
		if (dialog == null) {
			dialog = new Dialog(PeApplication.getAppContext(),
					R.style.dialogstyle);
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
