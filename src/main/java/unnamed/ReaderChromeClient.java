/*
 * Watches the reader WebView's load progress and, at 100, hides the progress bar and marks the web
 * view ready.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderChromeClient extends WebChromeClient
{
  final PeReaderActivity activity;
  final ReaderViewHolder readerView;
  
  public ReaderChromeClient(PeReaderActivity activity, ReaderViewHolder holder) 
  {
    this.activity = activity;
    this.readerView = holder;
  }
  
  @Override  
  public void onProgressChanged(WebView view, int newProgress) 
  {
    // Values below 100 change nothing, so the bar stays until loading completes.
    if ( newProgress == 100)
    {
      // 显示控件，隐藏进度条
      ReaderViewHolder.getProgressBar(readerView).setVisibility(View.GONE);
      ReaderViewHolder.getWebView(readerView).setViewIsReady(true);
    }
  }
}
