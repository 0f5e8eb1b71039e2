/*
 * Saves the media volume slider's final position into the setting screen's edited values under
 * media_value.
 */
package com.lornevan.superprofile;

import android.widget.SeekBar;

final class MediaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private EditPvSetting setting;

    MediaSeekBarListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the release of a drag is recorded, so positions passed during the drag never reach
        // editedValues. The value is read from mediaSeekBar, not from the seekBar argument.
        setting.editedValues.put("media_value",
                setting.mediaSeekBar.getProgress());
    }
}
