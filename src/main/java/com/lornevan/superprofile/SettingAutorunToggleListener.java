/*
 * Flips the autorun setting. The Boolean tag on autoRunCheckbox holds the state, the checkbox
 * image shows it, and the new boolean is committed to KeepAppRunService.preferences under autorun.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

import com.lornevan.superprofile.service.KeepAppRunService;

/**
 * 
 * 自启动
 * 文件名     ：SettingAutorunToggleListener.java
 *
 */
final class SettingAutorunToggleListener implements OnClickListener {

	private SettingActivity activity;
	
	SettingAutorunToggleListener (SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must already be a Boolean; unboxing a missing tag fails.
		boolean autoRunOn = (Boolean) (activity.autoRunCheckbox.getTag());
		if (autoRunOn) {
			activity.autoRunCheckbox.setTag(false); // 设置为未选中
			activity.autoRunCheckbox.setImageResource(R.drawable.checkbox_disable);
			// commit writes synchronously, so the stored value matches the new tag before the
			// click returns.
			KeepAppRunService.preferences.edit()
					.putBoolean("autorun", false).commit();
		} else {
			activity.autoRunCheckbox.setTag(true);
			activity.autoRunCheckbox.setImageResource(R.drawable.checkbox_enable);
			KeepAppRunService.preferences.edit()
					.putBoolean("autorun", true).commit();
		}
	}

}
