/*
 * Records the notification volume in the ContentValues passed to the constructor once the user
 * lifts off the seek bar; progress changes during dragging are ignored.
 */
package com.lornevan.superprofile;

import android.content.ContentValues;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * EditOrNewPvActivity手机设置项 声音设置-通知音量 音量控制条监听器
 * 
 * 文件名 ：EditOrNewPvNotiSeekListener.java
 *
 */
final class EditOrNewPvNotiSeekListener implements
		OnSeekBarChangeListener {

	private EditOrNewPvActivity activity;
	private final ContentValues values;

	EditOrNewPvNotiSeekListener(EditOrNewPvActivity activity, ContentValues values) {
		this.activity = activity;
		this.values = values;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value comes from activity.notiSeek, not from the seekBar argument.
		int value = activity.notiSeek.getProgress();
		// Replaces any earlier noti_value in the same map, which the creator of this listener also
		// holds.
		values.put("noti_value", Integer.valueOf(value));
	}
}
