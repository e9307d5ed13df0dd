/*
 * Click handler for the guide page. Only the to_main view is handled: it sets the first-run flag,
 * runs provider setup and closes the guide. Other views do nothing.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeGuidePageActivity;

public class GuideClickListener implements View.OnClickListener{

    final PeGuidePageActivity activity;

    public GuideClickListener(PeGuidePageActivity guidePageActivity) {
        activity = guidePageActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.to_main:
                MailUtil.setFirstRun(true);
                ProviderSetup.checkAndSetup(this.activity);
                this.activity.finish();
                break;
        }
    }
}
