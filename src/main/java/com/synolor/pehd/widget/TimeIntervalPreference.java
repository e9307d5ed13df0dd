package com.synolor.pehd.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.synolor.pehd.R;

import unnamed.IntervalTimeSetListener;
import unnamed.Logger;

import java.util.Locale;

/**
 * A check box preference that also holds a time interval. The interval is
 * edited by a {@link MuteIntervalEditor} with the id
 * <b>mute_interval_editor</b> in the preference's widget layout.
 * <p>
 * The value is persisted as a string combining the check status, start time
 * and end time, separated by ':'.
 */
public class TimeIntervalPreference extends CheckBoxPreference {

	/**
	 * The value is persisted as "checked:start:end". For example, checked with 30 and 70 gives
	 * "1:30:70", which setInterval parses back.
	 */
	private static final String TAG = "" == null ? "TimeIntervalPreference"
			: "";
	private static final Logger LOG = Logger.create("TimeIntervalPreference");
	private int startTime;
	private int endTime;
	private boolean checked;
	private MuteIntervalEditor editor;
	private String intervalString;

	public TimeIntervalPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimeIntervalPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Accessors used by the time set listener.
	public static int setStartTime(TimeIntervalPreference preference,
			int startTime) {
		preference.startTime = startTime;
		return startTime;
	}

	public static MuteIntervalEditor getEditor(
			TimeIntervalPreference preference) {
		return preference.editor;
	}

	public static boolean notifyChange(TimeIntervalPreference preference,
			Object newValue) {
		return preference.callChangeListener(newValue);
	}

	public static boolean setCheckedState(TimeIntervalPreference preference,
			boolean checked) {
		preference.checked = checked;
		return checked;
	}

	public static int setEndTime(TimeIntervalPreference preference,
			int endTime) {
		preference.endTime = endTime;
		return endTime;
	}

	public static void persistInterval(TimeIntervalPreference preference) {
		preference.persistInterval();
	}

	/**
	 * Fields are assigned before persisting because persistInterval formats from the fields. The
	 * editor is updated only while one is bound.
	 */
	private void applyInterval(boolean checked, int startTime, int endTime) {
		this.checked = checked;
		this.startTime = startTime;
		this.endTime = endTime;
		if (editor != null) {
			editor.setInterval(startTime, endTime);
			editor.setChecked(checked);
		}
		persistInterval();
	}

	private void persistInterval() {
		// The checked flag is written as 1 or 0. setInterval treats only "1" as checked.
		intervalString = String.format(Locale.US, "%d:%s:%s", this.checked ? 1 : 0,
				this.startTime, this.endTime);
		persistString(intervalString);
	}

	/**
	 * While an editor is bound, its value wins and is copied into the field, so the next
	 * persistInterval writes what the user set.
	 */
	public final int getEndTime() {
		if (editor != null)
			endTime = editor.getEndTime();
		return endTime;
	}

	public final String getIntervalString() {
		return intervalString;
	}

	public final int getStartTime() {
		if (editor != null)
			startTime = editor.getStartTime();
		return startTime;
	}

	@Override
	public final boolean isChecked() {
		if (editor != null)
			checked = editor.isChecked();
		return checked;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The editor is looked up again on every bind. It stays null when the layout has no
		// mute_interval_editor, and then the fields alone hold the state.
		editor = (MuteIntervalEditor) view
				.findViewById(R.id.mute_interval_editor);
		if (editor != null) {
			editor.setInterval(startTime, endTime);
			editor.setChecked(checked);
			// The listener writes back through the static accessors above.
			editor.setTimeSetListener(new IntervalTimeSetListener(this));
		}
	}

	/**
	 * Invoked if value should be set. If <b>set</b> is true, the interval is
	 * read from the persisted string and applied by
	 * {@link TimeIntervalPreference#setInterval}; otherwise the preference is
	 * reset.
	 * 
	 * @param set
	 *            If true, interval string should be read from SharedPreferences
	 *            instead.
	 * @param defaultValue
	 *            This value must be ignored in this implementation.
	 */
	@Override
	protected void onSetInitialValue(boolean set, Object defaultValue) {
		// defaultValue is never used. intervalString is null until the first persist, so a
		// preference with nothing stored resets to unchecked with times 0.
		String interval = set ? getPersistedString(intervalString) : null;
		setInterval(interval);
	}

	/**
	 * Reset this preference to unchecked with 0 start and end time.
	 */
	public final void resetInterval() {
		applyInterval(false, 0, 0);
	}

	/**
	 * Update the values to a specified interval, including the checked
	 * attribute.
	 * 
	 * @param interval
	 *            Valid interval string is a combination of check status, start
	 *            and end time, which separated by ':'. Here is some examples
	 *            and their meanings,
	 *            <li>null or empty string - unchecked with 0 start and end
	 *            time. The caller can also simply pass in false and 0s to reset
	 *            the preference.
	 *            </li>
	 *            <li>"1:30:70" - checked with start time 30 and end time 70</li>
	 *            <li>"0:30:70" - unchecked with start time 30 and end time 70</li>
	 *            <li>"::" - no parts, so reset</li>
	 *            <li>"1:0" - invalid as end time not exists, reset</li>
	 */
	public void setInterval(String interval) {
		if (TextUtils.isEmpty(interval)) {
			resetInterval();
		} else {
			// split drops trailing empty strings, so "::" yields no parts and resets.
			String[] splits = interval.split(":");
			if (splits.length == 3) {
				// Any first part other than "1" means unchecked. A non-numeric time, as in
				// "1:a:70", makes parseInt throw NumberFormatException.
				applyInterval(TextUtils.equals(splits[0], "1"),
						Integer.parseInt(splits[1]), Integer.parseInt(splits[2]));
			} else {
				resetInterval();
			}
		}
	}

	/**
	 * Requires the editor found in onBindView. Unlike the getters, this does not check for null.
	 */
	public void updateDisplay() {
		editor.updateDisplay();
	}
}
