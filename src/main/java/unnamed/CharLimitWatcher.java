/*
 * Caps the feedback text at 140 characters minus the length of the activity's current header,
 * trimming after each edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeOpinonFeadbackActivity;

public class CharLimitWatcher implements TextWatcher {

    final PeOpinonFeadbackActivity activity;

    int textLength;

    CharSequence lastText;

    public CharLimitWatcher(PeOpinonFeadbackActivity activity) {
        this.activity = activity;
        textLength = 0;
    }


    /**
     * With a 20-character header the limit is 120; a 121st character makes the last character go.
     * That deletion edits the Editable, so the watcher runs again and trims one character per pass
     * until textLength fits.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String headInfo = PeOpinonFeadbackActivity.getHeaderInfo(activity).toString();
        int allowLength = 140 - headInfo.length();
        if (textLength > allowLength){
            s.delete(lastText.length() - 1, lastText.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
        if (s.toString().length() > 0){
            textLength = s.length();
        } else {
            // Empty text is recorded as -1, not 0.
            textLength = -1;
        }
    }
}
