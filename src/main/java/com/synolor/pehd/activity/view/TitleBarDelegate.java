package com.synolor.pehd.activity.view;

import android.view.View;

/**
 * A WebView that shows a title bar above its page: the bar's height and the bar set on it.
 */
public interface TitleBarDelegate {
	int getTitleHeight();

	void onSetEmbeddedTitleBar(View title);
}
