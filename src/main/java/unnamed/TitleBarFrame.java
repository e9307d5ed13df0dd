/*
 * FrameLayout created with a context that also keeps a reference to the TitleBarWebView it belongs
 * to.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import com.synolor.pehd.activity.view.TitleBarWebView;

/**
 * TitleBarWebView使用的FrameLayout
 *
 */
public class TitleBarFrame extends FrameLayout {

	/** 所属的网页视图 */
	final TitleBarWebView webView;

	public TitleBarFrame(TitleBarWebView titleBarWebView, Context context) {
		super(context);
		this.webView = titleBarWebView;
	}
	
	
}
