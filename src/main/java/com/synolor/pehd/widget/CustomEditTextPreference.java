/*
 * An EditTextPreference on the custom row layout: the title, an arrow and the summary are shown
 * and the checkbox hidden. The title turns gray while a dependency disables the preference and
 * black otherwise; the flag is stored so that both a dependency change and a later bind apply it.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolor.pehd.R;

public class CustomEditTextPreference extends EditTextPreference {

	private boolean dependencyDisabled;
	/**
	 * Title from the latest bind, so notifyDependencyChange can recolor a row already on screen;
	 * null before the first bind.
	 */
	private TextView titleView;

	public CustomEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void updateTitleColor(boolean dependencyDisabled) {
		if (titleView != null) {
			if (dependencyDisabled) {
				titleView.setTextColor(Color.GRAY);
			} else {
				titleView.setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	public void notifyDependencyChange(boolean disableDependents) {
		super.notifyDependencyChange(disableDependents);

		dependencyDisabled = disableDependents;
		updateTitleColor(dependencyDisabled);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		titleView = (TextView) view.findViewById(R.id.titletx);

		CheckBox checkBoxView = (CheckBox) view.findViewById(R.id.checkbt);

		TextView summaryView = (TextView) view.findViewById(R.id.summarytx);

		ImageView arrowImg = (ImageView) view.findViewById(R.id.arrow_icon);

		if (titleView != null) {
			titleView.setText(getTitle());
			updateTitleColor(dependencyDisabled);
		}
		if (checkBoxView != null) {
			checkBoxView.setVisibility(View.GONE);
		}
		if (arrowImg != null) {
			arrowImg.setVisibility(View.VISIBLE);
		}
		if (summaryView != null) {
			summaryView.setText(getSummary());
		}
	}

}
