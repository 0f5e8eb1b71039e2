/*
 * Each time the seek bar is released, writes the alarm volume from setting.alarmVolumeBar into
 * setting.profileValues as alarm_value.
 */
package com.lornevan.superprofile;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 
 * 新建页面-闹钟音量控制条监听器
 * 
 * 文件名     ：NewPvAlarmSeekListener.java
 *
 */
final class NewPvAlarmSeekListener implements OnSeekBarChangeListener {

	private NewPvSetting setting;
	
	NewPvAlarmSeekListener (NewPvSetting setting){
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

		int volume = setting.alarmVolumeBar.getProgress();
		// Overwrites any earlier alarm_value; intermediate progress while dragging is not
		// recorded.
		setting.profileValues.put("alarm_value", Integer.valueOf(volume));
	}
}
