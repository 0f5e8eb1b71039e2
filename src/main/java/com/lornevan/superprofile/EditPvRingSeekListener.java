/*
 * When the seek bar is released, writes the ring volume from setting.ringtoneSeekBar into
 * setting.editedValues under ring_value, replacing any earlier value.
 */
package com.lornevan.superprofile;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 手机设置信息项 铃声音量 更改的时候监听
 * 
 * 文件名     ：EditPvRingSeekListener.java
 *
 */
final class EditPvRingSeekListener implements OnSeekBarChangeListener {

	private EditPvSetting setting;
	
	EditPvRingSeekListener (EditPvSetting setting){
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
		// Only editedValues changes here; originalValues keeps its ring_value.
		int ringVolume = setting.ringtoneSeekBar.getProgress(); // 当前值
		setting.editedValues.put("ring_value", Integer.valueOf(ringVolume));
	}
}
