/*
 * A ListPreference on the custom row layout that fills the title and summary views and hides the
 * checkbox, each only when the layout has that view.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synolor.pehd.R;

public class CustomListPreference extends ListPreference {

	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView titleView = (TextView) view.findViewById(R.id.titletx);

		CheckBox checkBoxView = (CheckBox) view.findViewById(R.id.checkbt);

		TextView summaryView = (TextView) view.findViewById(R.id.summarytx);

		if (titleView != null) {
			titleView.setText(getTitle());
		}

		if (checkBoxView != null) {
			checkBoxView.setVisibility(View.GONE);
		}
		if (summaryView != null) {
			summaryView.setText(getSummary());
		}
	}

}
