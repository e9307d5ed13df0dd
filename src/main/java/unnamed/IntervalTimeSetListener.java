package unnamed;

import com.synolor.pehd.widget.MuteIntervalEditor;
import com.synolor.pehd.widget.TimeIntervalPreference;

public class IntervalTimeSetListener implements
		IntervalChangeListener {
	final TimeIntervalPreference preference;

	public IntervalTimeSetListener(TimeIntervalPreference timeintervalpreference) {
		preference = timeintervalpreference;
	}

	@Override
	public void onIntervalChanged(MuteIntervalEditor mutetimeintervaleditor, boolean flag, int i, int j, int k,
			int l) {
		// Hours and minutes become minutes since midnight. For example, 22:30 gives 22 * 60 + 30 =
		// 1350.
		TimeIntervalPreference.getEditor(preference).setInterval(i * 60 + j, k * 60 + l);
		TimeIntervalPreference.setCheckedState(preference, flag);
		// Start and end are read back from the editor after setInterval, and only then persisted
		// and announced.
		TimeIntervalPreference.setStartTime(preference, TimeIntervalPreference.getEditor(preference).getStartTime());
		TimeIntervalPreference.setEndTime(preference, TimeIntervalPreference.getEditor(preference).getEndTime());
		TimeIntervalPreference.persistInterval(preference);
		TimeIntervalPreference.notifyChange(preference, null);
	}
}
