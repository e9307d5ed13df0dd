/*
 * Watches the mail address field while the activity is resumed. On each change it fills the
 * suggestion array by adding each known domain to the text typed so far, as long as the text has
 * no @, and then rebuilds the suggestion adapter.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeAddMailActivity;

public class EmailTextWatcher implements TextWatcher
{
    
    final PeAddMailActivity activity;
    String previousText;
    CharSequence pendingText;
    
    public EmailTextWatcher(PeAddMailActivity activity){
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Scans the text saved in onTextChanged and deletes the first space at the same index in
        // s. Only one space goes per pass, and the deletion itself starts another round of
        // callbacks.
        char[] ts = pendingText.toString().toCharArray();
        for(int i = 0 ; i < ts.length; i ++){
            if(" ".equals(String.valueOf(ts[i]))){
                s.delete(i, i+1);
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if(!PeAddMailActivity.isResumed(activity))
            return;
        pendingText = s;
        for(int i =0 ; i < PeAddMailActivity.getDomains().length;i ++){
            // Once an @ has been typed, the previous suggestions are left as they were.
            if(s.toString().indexOf("@") == -1)
            PeAddMailActivity.getSuggestions()[i] = s+PeAddMailActivity.getDomains()[i];
        }
       
        PeAddMailActivity.setupSuggestionAdapterFrom(activity);
    }
    
}
