/*
 * Saves the notification volume slider's final position into the setting screen's edited values
 * under noti_value.
 */
package com.lornevan.superprofile;

import android.widget.SeekBar;

final class NotiSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private EditPvSetting setting;

    NotiSeekBarListener(EditPvSetting setting) {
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
        // editedValues. The value is read from notiSeekBar, not from the seekBar argument.
        setting.editedValues.put("noti_value",
                setting.notiSeekBar.getProgress());
    }
}
