/*
 * A plain Preference on the custom row layout that shows title and summary, hides the checkbox and
 * grays the title while a dependency disables it. notifyDependencyChange stores the flag and
 * recolors the last bound title, and each bind applies the stored flag again, so a newly bound row
 * gets the same color.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synolor.pehd.R;

/**
 * 自定义 Preference
 */
public class CustomPreference extends Preference {

	private boolean dependencyDisabled;
	/**
	 * Null until the first bind; updateTitleColor does nothing then.
	 */
	private TextView titleView;

	public CustomPreference(Context context, AttributeSet attrs) {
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

		if (titleView != null) {
			titleView.setText(getTitle());
			updateTitleColor(dependencyDisabled);
		}

		if (checkBoxView != null) {
			checkBoxView.setVisibility(View.GONE);
		}
		if (summaryView != null) {
			summaryView.setText(getSummary());
		}
	}

}
