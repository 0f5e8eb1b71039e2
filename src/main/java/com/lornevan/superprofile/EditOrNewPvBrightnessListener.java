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
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	// 当进度条停止修改的时候触发的方法
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		int system_bright = activity.brightSeek.getProgress();// 当前值

		// The raw progress is stored before the preview floor is applied, so a saved 5 stays 5.
		values.put("screen_bright", Integer.valueOf(system_bright));
		// 预览时亮度不低于20，避免屏幕过暗
		if (system_bright < 20) {
			// Example: progress 10 previews as 30, and 30/255 is about 0.12. Progress of 20 and up
			// is used unchanged.
			system_bright += 20;
		}
		Window localWindow = activity.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow
				.getAttributes();
		// Maps progress onto the window's 0.0 to 1.0 scale. A progress of 255 gives 1.0.
		float f = system_bright / 255.0F;
		localLayoutParams.screenBrightness = f;
		// Only this activity's window changes brightness here.
		localWindow.setAttributes(localLayoutParams);
	}
}
