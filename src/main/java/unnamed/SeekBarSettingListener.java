/*
 * Slider handler that acts only when a drag ends. It stores the slider position as the selected
 * volume, applies that volume to the ring, then plays the ringtone.
 */
package unnamed;

import android.widget.SeekBar;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

/**
 * Applies the chosen volume when the user stops dragging the slider.
 */
public class SeekBarSettingListener implements SeekBar.OnSeekBarChangeListener {
    final PeGlobalSettingsActivity activity;

    public SeekBarSettingListener(PeGlobalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress changes during the drag are ignored, so dragging from 2 to 7 applies and plays
        // only 7.
        PeGlobalSettingsActivity.setSelectedVolume(activity, seekBar.getProgress());
        PeGlobalSettingsActivity.setRingVolumeFrom(activity, PeGlobalSettingsActivity.getSelectedVolume(activity));
        PeGlobalSettingsActivity.playRingtoneFrom(activity);
    }
}
