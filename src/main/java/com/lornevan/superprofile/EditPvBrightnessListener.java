/*
 * When the brightness seek bar is released, writes the progress to both originalValues and
 * editedValues of the EditPvSetting and previews it on that screen's window. The preview is never
 * below 20.
 */
package com.lornevan.superprofile;

import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 
 * 手机设置信息项 屏幕亮度修改 监听
 * 文件名     ：EditPvBrightnessListener.java
 *
 */
final class EditPvBrightnessListener implements OnSeekBarChangeListener {

	private EditPvSetting setting;
	
	EditPvBrightnessListener (EditPvSetting setting){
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
		int brightness = setting.brightSeekBar.getProgress(); // 当前值

		// Unlike the volume listeners, this one also writes originalValues, so both maps hold the
		// same screen_bright afterwards.
		setting.originalValues.put("screen_bright", Integer.valueOf(brightness));
		setting.editedValues.put("screen_bright", Integer.valueOf(brightness));

		// A separate variable keeps the stored value raw. For example, progress 12 is stored as 12
		// but previewed as 32, which is about 0.125 after dividing by 255.
		int previewBrightness = brightness;
		// 预览时亮度不低于20，避免屏幕过暗
		if (previewBrightness < 20) {
			previewBrightness += 20;
		}
		Window window = setting.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = previewBrightness / 255.0F;
		window.setAttributes(layoutParams);
	}
}
