/*
 * Edits a daily mute interval, stored as start and end hour/minute pairs, with a checkbox that
 * turns the interval on or off. After inflation, onFinishInflate looks up the buttons, checkbox
 * and check area and attaches helper listeners to them. It then sizes the check area for the
 * orientation read in the constructor. showTimePicker opens a 24-hour TimePickerDialog set to
 * whichever end is being edited and records that end in isStartPicking. The public static
 * accessors let other code read and write the private fields. updateDisplay redraws both buttons
 * from the stored times and the checkbox state.
 */
package com.synolor.pehd.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synolor.pehd.R;

import unnamed.IntervalChangeListener;
import unnamed.Logger;
import unnamed.MuteCheckToggleListener;
import unnamed.MuteIntervalClearClickListener;
import unnamed.MuteIntervalSetClickListener;
import unnamed.MuteSwitchCheckedListener;
import unnamed.MuteTimeSetListener;

public class MuteIntervalEditor extends LinearLayout {

    private static final Logger logger = Logger.create("MuteIntervalEditor");

    private static final String tag = "" == null ? "MuteIntervalEditor" : "";

    /**
     * Stored by setTimeSetListener and handed out only through the static getTimeSetListener;
     * nothing in this class calls it.
     */
    private IntervalChangeListener timeSetListener;

    private RelativeLayout checkLayout;

    private LinearLayout.LayoutParams landscapeLayoutParams;

    private LinearLayout.LayoutParams portraitLayoutParams;

    private Button startButton;

    private Button endButton;

    private CheckBox muteCheckBox;

    private TimePickerDialog timePickerDialog;

    /**
     * True while the open picker edits the start time and false for the end time; set on each
     * showTimePicker call and read through isStartPickingOf.
     */
    private boolean isStartPicking;

    /**
     * None of the four time fields is range-checked here; getStartTime and getEndTime combine them
     * as minutes since midnight.
     */
    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    /**
     * Configuration orientation, captured once in the constructor: 1 is portrait and 2 is
     * landscape. Later configuration changes do not update it.
     */
    private int orientation;

    private Context context;

    /**
     * One callback instance is passed to every dialog this view creates, so it handles both start
     * and end selections.
     */
    private TimePickerDialog.OnTimeSetListener timeSetCallback = new MuteTimeSetListener(this);

    /**
     * Orientation and layout params are set up here, before the child views exist; the children
     * are looked up later in onFinishInflate.
     */
    public MuteIntervalEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Configuration mConfiguration = this.getResources().getConfiguration();
        this.orientation = mConfiguration.orientation;
        this.initLayoutParams();
    }

    /**
     * Like the other static accessors, this gives outside code access to a private field; each
     * setter returns the value it stored.
     */
    public static int setStartHour(MuteIntervalEditor editor, int hour) {
        editor.startHour = hour;
        return editor.startHour;
    }

    public static IntervalChangeListener getTimeSetListener(MuteIntervalEditor editor) {
        return editor.timeSetListener;
    }

    /**
     * Pads single digits with a leading zero for the button labels: 7 becomes "07", while 15 stays
     * "15".
     */
    private static String formatTime(int num) {
        return String.valueOf(num >= 10 ? num : "0" + num);
    }

    /**
     * Must run after inflation, because every findViewById here expects a child from the inflated
     * layout. A missing id leaves a null field, and the next call on it fails.
     */
    private void initViews() {
        this.setFocusable(true);
        this.setClickable(true);
        this.startButton = (Button) this.findViewById(R.id.system_setup_mute_start);
        this.startButton.setOnClickListener(new MuteIntervalSetClickListener(this));
        this.endButton = (Button) this.findViewById(R.id.system_setup_mute_end);
        this.endButton.setOnClickListener(new MuteIntervalClearClickListener(this));
        this.muteCheckBox = (CheckBox) this.findViewById(R.id.mute_check_box);
        this.muteCheckBox.setOnCheckedChangeListener(new MuteSwitchCheckedListener(this));
        this.checkLayout = (RelativeLayout) this.findViewById(R.id.check_layout);
        this.checkLayout.setOnClickListener(new MuteCheckToggleListener(this));
    }

    /**
     * Only which == 0 opens a picker; any other value does nothing. The dialog is built in 24-hour
     * mode at 00:00, then moved to the stored start or end time, depending on start.
     */
    private void showTimePicker(int which, boolean start) {
        switch(which) {
            case 0:
                if(this.timePickerDialog == null) {
                    this.timePickerDialog = new TimePickerDialog(this.getContext(), this.timeSetCallback, 0, 0, true);
                }

                this.isStartPicking = start;
                if(this.isStartPicking) {
                    this.timePickerDialog.updateTime(this.startHour, this.startMinute);
                } else {
                    this.timePickerDialog.updateTime(this.endHour, this.endMinute);
                }

                this.timePickerDialog.show();
                // Clearing the reference right after show means the next call builds a fresh
                // dialog instead of reusing this one.
                this.timePickerDialog = null;
            default:
                break;
        }
    }

    public static void showTimePickerFor(MuteIntervalEditor editor, int which, boolean start) {
        editor.showTimePicker(which, start);
    }

    public static int getStartHour(MuteIntervalEditor editor) {
        return editor.startHour;
    }

    public static int setStartMinute(MuteIntervalEditor editor, int minute) {
        editor.startMinute = minute;
        return editor.startMinute;
    }

    /**
     * A width of 0 with height -1 (MATCH_PARENT) lets the weight decide the check area's width.
     * The two weights come from integer resources for landscape and portrait.
     */
    private void initLayoutParams() {
        this.landscapeLayoutParams = new LinearLayout.LayoutParams(0, -1);
        this.landscapeLayoutParams.weight = (float)this.getResources().getInteger(R.integer.checklayout_wight_landscape);
        this.portraitLayoutParams = new LinearLayout.LayoutParams(0, -1);
        this.portraitLayoutParams.weight = (float)this.getResources().getInteger(R.integer.checklayout_wight_portrait);
    }

    public static int getStartMinute(MuteIntervalEditor editor) {
        return editor.startMinute;
    }

    public static int setEndHour(MuteIntervalEditor editor, int hour) {
        editor.endHour = hour;
        return editor.endHour;
    }

    public static int getEndHour(MuteIntervalEditor editor) {
        return editor.endHour;
    }

    public static int setEndMinute(MuteIntervalEditor editor, int minute) {
        editor.endMinute = minute;
        return editor.endMinute;
    }

    public static int getEndMinute(MuteIntervalEditor editor) {
        return editor.endMinute;
    }

    public static CheckBox getCheckBox(MuteIntervalEditor editor) {
        return editor.muteCheckBox;
    }

    public static boolean isStartPickingOf(MuteIntervalEditor editor) {
        return editor.isStartPicking;
    }

    /**
     * Applies the params for the orientation captured at construction. Any value other than
     * portrait (1) or landscape (2) leaves the current params alone.
     */
    public void changeLayoutParam() {
        switch(this.orientation) {
            case 1:
                this.checkLayout.setLayoutParams(this.portraitLayoutParams);
                break;
            case 2:
                this.checkLayout.setLayoutParams(this.landscapeLayoutParams);
            default:
                break;
        }
    }

    /**
     * Minutes since midnight: 22:30 gives 22 * 60 + 30 = 1350. getStartTime works the same way.
     */
    public final int getEndTime() {
        return this.endHour * 60 + this.endMinute;
    }

    public final int getStartTime() {
        return this.startHour * 60 + this.startMinute;
    }

    public final boolean isChecked() {
        return this.muteCheckBox.isChecked();
    }

    /**
     * Order matters here: changeLayoutParam uses checkLayout, which initViews assigns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
        this.changeLayoutParam();
    }

    /**
     * CheckBox.setChecked fires MuteSwitchCheckedListener only when the state actually changes;
     * updateDisplay then refreshes the buttons either way.
     */
    public final void setChecked(boolean checked) {
        this.muteCheckBox.setChecked(checked);
        this.updateDisplay();
    }

    /**
     * Splits minutes since midnight back into hours and minutes: 1350 becomes 22 and 30.
     */
    public final void setInterval(int startTime, int endTime) {
        this.setInterval(startTime / 60, startTime % 60, endTime / 60, endTime % 60);
    }

    /**
     * Only stores the values. The button labels change on the next updateDisplay or setChecked
     * call.
     */
    public final void setInterval(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public final void setTimeSetListener(IntervalChangeListener listener) {
        this.timeSetListener = listener;
    }

    /**
     * When checked, both buttons are enabled and show HH:MM; a start of 8 and 5 shows "08:05".
     * When unchecked, both are disabled and show fixed placeholder strings on the disabled clock
     * background.
     */
    public void updateDisplay() {
        if(this.muteCheckBox.isChecked()) {
            this.startButton.setEnabled(true);
            this.endButton.setEnabled(true);
            this.startButton.setText(formatTime(this.startHour) + ":" + formatTime(this.startMinute));
            this.endButton.setText(formatTime(this.endHour) + ":" + formatTime(this.endMinute));
            this.startButton.setBackgroundResource(R.drawable.ic_mute_clock_enable);
            this.endButton.setBackgroundResource(R.drawable.ic_mute_clock_enable);
        } else {
            this.startButton.setEnabled(false);
            this.endButton.setEnabled(false);
            this.startButton.setText(R.string.system_setup_notify_mute_start);
            this.endButton.setText(R.string.system_setup_notify_mute_end);
            this.startButton.setBackgroundResource(R.drawable.ic_mute_clock_unable);
            this.endButton.setBackgroundResource(R.drawable.ic_mute_clock_unable);
        }

    }
}
