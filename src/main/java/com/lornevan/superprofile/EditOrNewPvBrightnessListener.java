/*
 * When the brightness seek bar is released, stores the raw progress as screen_bright and previews
 * it on the activity's own window. A value below 20 is raised by 20 for the preview only, so the
 * stored and shown values can differ.
 */
package com.lornevan.superprofile;

import android.content.ContentValues;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * EditOrNewPvActivity手机设置项 屏幕亮度 亮度控制条监听器
 * 
 * 文件名 ：EditOrNewPvBrightnessListener.java
 *
 */
final class EditOrNewPvBrightnessListener implements OnSeekBarChangeListener {

	private EditOrNewPvActivity activity;
	private final ContentValues values;

	EditOrNewPvBrightnessListener(EditOrNewPvActivity activity, ContentValues values) {

		this.activity = activity;
		this.values = values;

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
		int brightness = activity.brightSeek.getProgress();// 当前值

		// Stored before the preview adjustment, so the saved value is the unadjusted progress.
		values.put("screen_bright", Integer.valueOf(brightness));
		// 预览时亮度不低于20，避免屏幕过暗
		if (brightness < 20) {
			// Example: progress 5 is previewed as 25, while progress 20 or more is used unchanged.
			brightness += 20;
		}
		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		// Divides by 255 to get the 0 to 1 float that the window uses; 25 gives about 0.098.
		layoutParams.screenBrightness = brightness / 255.0F;
		window.setAttributes(layoutParams);
	}
}
