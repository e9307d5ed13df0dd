/*
 * Handles a sender choice in the composer. It records a report event, stores the chosen position,
 * looks up the account id for the address at that position, moves the composer's account to that
 * id and reloads its signature. It then shows or hides the extra edit field, depending on the
 * account's flag, the composer's cloud config and its account type.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PeComposerActivity;

import java.util.ArrayList;

public class ComposerFolderSelectListener implements AdapterView.OnItemSelectedListener {
    final PeComposerActivity activity;
    /**
     * Addresses in the same order as the adapter's items, because onItemSelected indexes this list
     * by position.
     */
    final ArrayList folderNames;

    public ComposerFolderSelectListener(PeComposerActivity activity,ArrayList folderNames){
        this.activity=activity;
        this.folderNames=folderNames;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        DataReportUtil.reportSwitchSender();
        PeComposerActivity.setSenderIndex(this.activity, position);
        // The id is looked up by the address string with type 0, and the later steps use the
        // stored result.
        PeComposerActivity.setAccountId(this.activity, AccountUtil.getIdByAddressAndType(PeComposerActivity.getComposerContext(this.activity).getContentResolver(),
                (String) this.folderNames.get(position), 0));
        PeComposerActivity.getAccount(this.activity).moveToAccount(Long.valueOf(PeComposerActivity.getAccountId(this.activity)));
        PeComposerActivity.getAccount(this.activity).loadSignature();
        // The field is shown only when isFlagE holds and either there is no cloud config or the
        // account type is nonzero; for example, flag set, config present and type 0 hides it.
        if (AccountUtil.isFlagE(this.activity.getContentResolver(), PeComposerActivity.getAccountId(this.activity))&&
                (PeComposerActivity.getCloudConfig(this.activity) == null
                        || (PeComposerActivity.getAccountType(this.activity)!= 0))) {
            PeComposerActivity.getExtraEditText(this.activity).setVisibility(View.VISIBLE);
            // The watcher is taken off while the quote is filled in, so the programmatic setText
            // does not reach it, and is then added back for user edits.
            PeComposerActivity.getExtraEditText(this.activity).removeTextChangedListener(PeComposerActivity.getExtraTextWatcher(this.activity));
            PeComposerActivity.getExtraEditText(this.activity).setText(PeComposerActivity.getAccount(this.activity).getQuote());
            PeComposerActivity.getExtraEditText(this.activity).addTextChangedListener(PeComposerActivity.getExtraTextWatcher(this.activity));
        } else {
            PeComposerActivity.getExtraEditText(this.activity).setVisibility(View.GONE);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
