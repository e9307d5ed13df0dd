package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.synolor.pehd.activity.PeMailBackupActivity;

/**
 * Refuses typed or pasted text that holds a character reserved in file names (the list the name
 * dialog fills in), so the backup name stays a valid directory name.
 */
public class NameInputFilter implements InputFilter {
    final PeMailBackupActivity activity;

    public NameInputFilter(PeMailBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        for (Object reserved : PeMailBackupActivity.getPendingParts(activity)) {
            if (input.contains((String) reserved)) {
                return "";
            }
        }
        return null;
    }
}
