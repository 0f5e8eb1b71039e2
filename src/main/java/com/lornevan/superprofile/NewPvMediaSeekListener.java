/*
 * Each time the seek bar is released, writes the media volume from setting.mediaVolumeBar into
 * setting.profileValues as media_value.
 */
package com.lornevan.superprofile;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 新建页面-媒体音量控制条监听器
 * 
 * 文件名     ：NewPvMediaSeekListener.java
 *
 */
final class NewPvMediaSeekListener implements OnSeekBarChangeListener {

	private NewPvSetting setting;
	
	NewPvMediaSeekListener (NewPvSetting setting){
		this.setting = setting;
	}

	// 当进度条的值改变时会触发的方法
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// 当进度条停止修改的时候触发的方法
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		int volume = setting.mediaVolumeBar.getProgress();

		// Overwrites any earlier media_value; intermediate progress while dragging is not
		// recorded.
		setting.profileValues.put("media_value", Integer.valueOf(volume));
	}
}
