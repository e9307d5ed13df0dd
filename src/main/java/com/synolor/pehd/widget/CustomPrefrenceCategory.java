/*
 * A PreferenceCategory whose bind copies the title into the layout's own title view when one is
 * present.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.synolor.pehd.R;

/**
 * 自定义PreferenceCategory
 */
public class CustomPrefrenceCategory extends PreferenceCategory {
	private TextView titleView;

	public CustomPrefrenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		titleView = (TextView) view.findViewById(R.id.titletx);
		if (titleView != null) {
			titleView.setText(getTitle());
		}
	}
}
