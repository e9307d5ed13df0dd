/*
 * WebViewClient for the info page that lets the WebView load URLs the activity allows and hands
 * every other URL to the activity's openInBrowser.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synolor.pehd.activity.PeInfoPageActivity;

public class PageWebViewClient extends WebViewClient
{
    final PeInfoPageActivity activity;

    public PageWebViewClient(final PeInfoPageActivity pageActivity) {
        super();
        activity=pageActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Allowed URLs return false so the WebView loads them itself; for others the value
        // openInBrowser returns decides whether the WebView still loads.
        if(!PeInfoPageActivity.isAllowedUrl(activity, url)) {
            return PeInfoPageActivity.openInBrowser(activity, url);
        }

        return false;
    }
}
