/*
 * WebChromeClient that passes page load progress on to the info page activity's progress display.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.synolor.pehd.activity.PeInfoPageActivity;

public class ProgressWebChromeClient extends WebChromeClient
{
    final PeInfoPageActivity activity;

    public ProgressWebChromeClient(final PeInfoPageActivity pageActivity) {
        super();
        activity=pageActivity;
    }

    public void onProgressChanged(WebView view, int progress) {
        // WebView reports 0–100 and Activity.setProgress takes 0–10000, so 50 becomes 5000.
        activity.setProgress(progress*100);
    }
}
