/*
 * Handles the three buttons of the splash password dialog. Neutral opens password recovery,
 * negative closes the splash, and positive compares the typed password with the saved one. The
 * dialog is kept open or allowed to close by setting the mShowing field, declared on its
 * superclass, through reflection.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.synolor.pehd.activity.PeFindpswActivity;
import com.synolor.pehd.activity.PeSplashActivity;

import java.lang.reflect.Field;

public class SplashLoginDialogListener implements DialogInterface.OnClickListener {
	final PeSplashActivity activity;

	public SplashLoginDialogListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// -3, -2 and -1 are DialogInterface's neutral, negative and positive buttons.
		case -3: {
			Intent intent = new Intent(this.activity, PeFindpswActivity.class);
			this.activity.startActivity(intent);
			// Clearing the dialog's private mShowing flag keeps it open after the click
			try {
				Field showingField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				showingField.setAccessible(true);
				showingField.set(dialog, Boolean.valueOf(false));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// The negative button finishes the activity and closes the dialog.
		case -2: {
			this.activity.finish();
			dialog.dismiss();
			break;
		}
		case -1: {
			// TextUtils.equals treats two nulls as equal. On a mismatch the toast is shown and
			// mShowing is cleared, as in the neutral case.
			if (!TextUtils.equals(
					PeSplashActivity.getSavedPassword(this.activity),
					PeSplashActivity.getPasswordInput(this.activity)
							.getText().toString())) {
				Toast.makeText(this.activity, "密码错误", Toast.LENGTH_SHORT).show();
				try {
					Field showingField = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					showingField.setAccessible(true);
					showingField.set(dialog, Boolean.valueOf(false));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// mShowing is restored to true so that a clear left by an earlier wrong attempt does
			// not stop the dismiss below.
			try {
				Field showingField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				showingField.setAccessible(true);
				showingField.set(dialog, Boolean.valueOf(true));
				// Startup message 1 is posted half a second later, after the dialog has closed.
				PeSplashActivity.getStartupHandler(this.activity).sendEmptyMessageDelayed(1, 500L);
			} catch (Exception e) {
				e.printStackTrace();
			}

			dialog.dismiss();
			break;
		}
		default: {
			break;
		}
		}
	}
}
