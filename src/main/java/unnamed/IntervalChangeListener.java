package unnamed;

import com.synolor.pehd.widget.MuteIntervalEditor;

public abstract interface IntervalChangeListener
{
    /**
     * Called with the edited mute window given as start and end hour and minute.
     */
    public abstract void onIntervalChanged(MuteIntervalEditor editor, boolean status, int startHour, int startMinute, int endHour, int endMinute);
}
