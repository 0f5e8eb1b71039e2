/*
 * When the seek bar is released, stores the brightness progress in setting.profileValues and
 * passes the same raw value to setting.setScreenBrightness for display.
 */
package com.lornevan.superprofile;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 
 * 新建页面-屏幕亮度控制条监听器
 * 文件名     ：NewPvBrightnessListener.java
 * 
 *
 */
final class NewPvBrightnessListener implements OnSeekBarChangeListener {
	private NewPvSetting setting;
	
	NewPvBrightnessListener (NewPvSetting setting){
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
		int brightness = setting.brightnessBar.getProgress() ; // 当前值
		// The map gets the unadjusted progress; any change made for display is left to
		// setScreenBrightness.
		setting.profileValues.put("screen_bright", Integer.valueOf(brightness));
		setting.setScreenBrightness(brightness);
	}
}
