/*
 * Text watcher that marks the composer as changed from every edit callback.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeComposerActivity;

public class ComposerTextWatcher implements  TextWatcher {

    final PeComposerActivity activity;

    public ComposerTextWatcher(PeComposerActivity activity){

       this.activity=activity;
    }

    public void afterTextChanged(Editable editable) {
        // All three callbacks call markChanged, so a single edit marks the composer three times,
        // and any edit counts, even one that restores the old text.
        PeComposerActivity.markChanged(this.activity);
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        PeComposerActivity.markChanged(this.activity);
    }

    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        PeComposerActivity.markChanged(this.activity);
    }
}
