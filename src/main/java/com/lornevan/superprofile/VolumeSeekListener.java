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
	public final void onProgressChanged(SeekBar paramSeekBar,
			int paramInt, boolean paramBoolean) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar) {
	}

	/**
	 * The ring volume is stored only when the user releases the bar. It is read from
	 * activity.ringtoneSeek, not from the SeekBar passed in.
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar) {
		values.put("ring_value", Integer
				.valueOf(activity.ringtoneSeek.getProgress()));
	}
}
