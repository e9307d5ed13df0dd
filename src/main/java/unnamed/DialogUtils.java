/*
 * Static helpers for leaving the app and for showing dialogs and toasts. exit and quit share their
 * first steps: they drop the account's notifications through NotifyCenter, reset the mail sort
 * mode, finish tracked activities, save the startup account and set AppConstants.enabled. After
 * that, exit deletes all accounts and finishes the given activity, while quit ends alive-time
 * reporting and stops the process. quitWithConfirm either asks first or calls exit directly. Each
 * check method shows a dialog or toast and returns false, so callers can simply stop.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;

public final class DialogUtils {

    private static final Logger LOG = Logger.create("ViewHelper");

    static void exit(Activity activity, long accountId) {
        NotifyCenter.getInstance(activity).cancelAllNotifications(accountId);
        MailUtil.resetMailSortMode(activity);
        ActivityTracker.getInstance().finishAll();
        SystemPrefs.setStartupAccount(activity, accountId);
        AppConstants.enabled = true;
        AccountUtil2.deleteAllAccounts(PeApplication.appContext);
        activity.finish();
    }

    public static void quit(Activity activity, long accountId) {
        NotifyCenter.getInstance(activity).clearAccountNotifications(accountId);
        MailUtil.resetMailSortMode(activity);
        ActivityTracker.getInstance().finishAll();
        SystemPrefs.setStartupAccount(activity, accountId);
        AppConstants.enabled = true;
        DataReportUtil.endAliveTime();
        // System.exit(0) ends the process, so quit never returns to its caller.
        System.exit(0);
    }

    public static void quitWithConfirm(Activity activity, long accountId,
            boolean shouldConfirm) {
        if (shouldConfirm) {
            // The same activity serves as the dialog's Context and as the target handed to
            // DeleteConfirmListener.
            showQuitDialog(activity, activity, accountId);
        } else {
            exit(activity, accountId);
        }
    }

    private static void showQuitDialog(Context context, Activity activity,
            long accountId) {
        // The dialog is cancelable, so back closes it without quitting; only the positive button
        // passes the activity and account id on, to DeleteConfirmListener.
        new AlertDialog.Builder(context).setTitle(R.string.dialog_title)
        .setMessage(context.getString(R.string.quit_question))
        .setCancelable(true)
        .setPositiveButton(context.getString(R.string.quit_verify),
                new DeleteConfirmListener(activity, accountId))
        .setNegativeButton(context.getString(R.string.quit_cacel),
                new CancelDialogClickListener()).show();
    }

    public static void postToast(final Context ctx, final String message) {
        try {
            // Posting to the main looper lets postToast be called from any thread; an exception
            // while posting is swallowed, so no toast appears and the caller is not told.
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(ctx,
                    message));
        } catch (Exception e) {
        }
    }

    private static void showNetworkError(Context ctx) {
        new AlertDialog.Builder(ctx)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.check_network_title1)
                .setMessage(R.string.check_network_prompt1)
                .setPositiveButton(R.string.dialog_ok, null).show();
    }

    public static void showExitConfirm(final Activity activity, final long user) {
        // Inflated without a parent because AlertDialog.setView attaches the view.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.exit_confirm_dialog, null);
        CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.delete_data_cx);
        TextView mTextView = (TextView) view.findViewById(R.id.message);
        String name = AccountUtil.getUserName(
                activity.getContentResolver(), user);
        // The message is dialog_exit_message1 formatted with the account's user name.
        mTextView.setText(activity.getResources().getString(
                R.string.dialog_exit_message1, name));
        mCheckBox.setOnClickListener(new CheckBoxBackgroundListener());
        // BackupClearListener receives the checkbox along with the activity and account id.
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.dialog_exit_title).setView(view)
                .setPositiveButton(
                        activity.getResources().getString(R.string.quit_verify),
                        new BackupClearListener(mCheckBox, activity, user))
                .setNegativeButton(
                        activity.getResources().getString(R.string.quit_cacel),
                        new CancelClickListener()).show();
    }

    private static void showNetworkToast(Context ctx) {
        Toast.makeText(ctx, R.string.check_network_prompt3, Toast.LENGTH_LONG)
                .show();
    }

    public static boolean checkNetwork(final Context ctx) {
        // checkNetwork and checkNetworkWithToast differ only in feedback: an alert dialog versus a
        // long toast.
        if (NetworkHelper.getInstance().isConnected()) {
            return true;
        } else {
            DialogUtils.showNetworkError(ctx);
            return false;
        }
    }

    public static boolean checkNetworkWithToast(final Context ctx) {
        if (NetworkHelper.getInstance().isConnected()) {
            return true;
        } else {
            DialogUtils.showNetworkToast(ctx);
            return false;
        }
    }
    
    public static boolean checkSdCardAvailable(Context ctx) {
        if (!ExternalStorageMonitor.getInstance().isStorageAvailable()) {
            Toast.makeText(ctx, R.string.sdcard_not_available, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Public static state; no method in this class reads or writes these fields.
     */
    public static AlertDialog dialog = null;
    public static boolean exiting = false;

    
}
