/*
 * A RingtonePreference on the custom row layout that hides the checkbox, shows the summary or a
 * fixed default-ringtone label, and colors the title black when enabled and gray when not. The
 * color is applied on each bind from isEnabled() and again whenever setEnabled is called.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.graphics.Color;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synolor.pehd.R;

/**
 * 自定义Preference
 */
public class CustomRingtonePreference extends RingtonePreference {

	/**
	 * Stays false until setEnabled is called on this object; binding reads isEnabled() instead.
	 */
	private boolean enabledState;
	/**
	 * From the latest bind; setEnabled before any bind only stores the state.
	 */
	private TextView titleView;

	public CustomRingtonePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void updateTitleColor(boolean isEnabled) {
		if (titleView != null) {
			if (isEnabled) {
				titleView.setTextColor(Color.BLACK);
			} else {
				titleView.setTextColor(Color.GRAY);
			}
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		titleView = (TextView) view.findViewById(R.id.titletx);

		CheckBox checkBoxView = (CheckBox) view.findViewById(R.id.checkbt);

		TextView summaryView = (TextView) view.findViewById(R.id.summarytx);

		if (titleView != null) {
			titleView.setText(getTitle());
			updateTitleColor(isEnabled());
		}

		if (checkBoxView != null) {
			checkBoxView.setVisibility(View.GONE);
		}

		if (summaryView != null) {
			// A null or empty summary shows the fixed default-ringtone label instead of a blank
			// line.
			if (TextUtils.isEmpty(getSummary())) {
				summaryView.setText("默认铃声");
			} else {
				summaryView.setText(getSummary());
			}
		}
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		// Stored and applied now in case the title is already bound.
		enabledState = isEnabled;
		updateTitleColor(enabledState);
	}
}
