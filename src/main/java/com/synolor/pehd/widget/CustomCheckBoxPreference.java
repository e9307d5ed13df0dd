/*
 * A CheckBoxPreference bound to a layout with its own title, checkbox and summary views, looked up
 * by id on each bind. A click only sets a flag; on the next bind, after the checked state is
 * copied to the checkbox, one click accessibility event is sent from it if accessibility is on and
 * the checkbox is enabled, and the flag is cleared.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.TextView;

import com.synolor.pehd.R;

/**
 * 自定义CheckBoxPreference
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {

	/**
	 * Set by onClick and cleared once the event is sent; it stays set while accessibility is off
	 * or the checkbox is disabled.
	 */
	private boolean accessibilityEventPending;
	private AccessibilityManager accessibilityManager;

	public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		accessibilityManager = (AccessibilityManager) getContext()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		View checkboxView = view.findViewById(R.id.checkbt);

		TextView titleView = (TextView) view.findViewById(R.id.titletx);

		if (titleView != null) {
			titleView.setText(getTitle());
		}

		if (checkboxView != null && checkboxView instanceof Checkable) {
			((Checkable) checkboxView).setChecked(isChecked());
			if (accessibilityEventPending && accessibilityManager.isEnabled()
					&& checkboxView.isEnabled()) {
				accessibilityEventPending = false;
				AccessibilityEvent event = AccessibilityEvent.obtain(
						AccessibilityEvent.TYPE_VIEW_CLICKED);
				checkboxView.sendAccessibilityEventUnchecked(event);
			}
		}

		TextView summaryView = (TextView) view.findViewById(R.id.summarytx);

		if (summaryView != null) {
			boolean holderGone = true;
			/* 当复选框被选中的时候显示ON的内容 */
			if (isChecked() && getSummaryOn() != null) {
				summaryView.setText(getSummaryOn());
				holderGone = false;
			}
			/* 当复选框没有被选中的时候显示OFF的内容 */
			else if (!isChecked() && getSummaryOff() != null) {
				summaryView.setText(getSummaryOff());
				holderGone = false;
			}

			if (holderGone) {
				final CharSequence summary = getSummary();
				if (summary != null) {
					summaryView.setText(summary);
					holderGone = false;
				}
			}
			final int newVisibility = holderGone ? View.GONE : View.VISIBLE;
			// Visibility is only written when it differs from the current one.
			if (newVisibility != summaryView.getVisibility()) {
				summaryView.setVisibility(newVisibility);
			}
		}
	}

	@Override
	protected void onClick() {
		super.onClick();

		accessibilityEventPending = true;
	}
}
