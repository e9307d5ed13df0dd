package com.synolor.pehd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.PageWebViewClient;
import unnamed.ProgressWebChromeClient;

/**
 * Shows the web page given as the intent's data. Links on the same host open here; other links
 * open in the browser. The window's progress bar follows the loading.
 */
public class PeInfoPageActivity extends BaseActivity {

	private Uri startPage;

	public static boolean isAllowedUrl(PeInfoPageActivity activity, String url) {
		return activity.isSameHost(url);
	}

	public static boolean openInBrowser(PeInfoPageActivity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	private boolean isSameHost(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && startPage != null && TextUtils.equals(host, startPage.getHost());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.pe_info_page_activity);

		WebView webView = (WebView) findViewById(R.id.info_page_web);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		startPage = getIntent().getData();
		if (startPage != null) {
			webView.loadUrl(startPage.toString());
		}
	}
}
