/*
 * When the seek bar is released, writes the alarm volume from setting.alarmSeekBar into
 * setting.editedValues under alarm_value, replacing any earlier value.
 */
package com.lornevan.superprofile;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 手机设置信息项 闹钟音量 更改的时候监听
 * 
 * 文件名     ：EditPvAlarmSeekListener.java
 *
 */
final class EditPvAlarmSeekListener implements OnSeekBarChangeListener {

	private EditPvSetting setting;
	
	EditPvAlarmSeekListener (EditPvSetting setting){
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
		// Only editedValues changes here; originalValues keeps its alarm_value.
		int alarmVolume = setting.alarmSeekBar.getProgress(); // 当前值
		setting.editedValues.put("alarm_value", Integer.valueOf(alarmVolume));
	}
}
