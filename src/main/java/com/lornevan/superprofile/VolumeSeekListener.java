/*
 * Saves the ringtone seek bar's position as ring_value in the given ContentValues when the user
 * lets go of the bar.
 */
package com.lornevan.superprofile;

import android.content.ContentValues;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	private EditOrNewPvActivity activity;

	VolumeSeekListener(EditOrNewPvActivity activity, ContentValues values) {
		this.activity = activity;
		this.values = values;
	}

	private final ContentValues values;

	@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Only the release writes a value, so dragging stores nothing until the touch ends, and
		// the progress is read from activity.ringtoneSeek, not from the seekBar argument.
		values.put("ring_value", Integer
				.valueOf(activity.ringtoneSeek.getProgress()));
	}
}
