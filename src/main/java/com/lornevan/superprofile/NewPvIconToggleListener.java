/*
 * Toggles the display section of NewPvSetting between expanded and collapsed. The state is an
 * Integer tag on displayRow, using SettingConstants wifiOnState and wifiOffState, and both the
 * section icon and the arrow bitmap switch with it.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 显示设置项的监听器 扩展或收缩item
 * 
 * 文件名     ：NewPvIconToggleListener.java
 *
 */
final class NewPvIconToggleListener implements OnClickListener {
	
	private NewPvSetting setting;
	
	NewPvIconToggleListener (NewPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {

		// rowState.equals throws NullPointerException on an unset tag, so the row tag must be set
		// first.
		Integer rowState = (Integer) (setting.displayRow.getTag());

		// wifiOffState expands the section: bright icon, horizontal arrow, section shown.
		if (rowState.equals(SettingConstants.wifiOffState)) {
			setting.displayImage.setImageBitmap(setting.displayBitmap);
			setting.displaySelectImage.setImageBitmap(setting.arrowHorizontalBitmap);
			setting.displayHideLayout.setVisibility(View.VISIBLE);
			setting.displayRow.setTag(SettingConstants.wifiOnState); // 设置状态变为开启
		} else if (rowState.equals(SettingConstants.wifiOnState)) {
			setting.displayImage.setImageBitmap(setting.displayDarkBitmap); // 设置为暗图标
			setting.displaySelectImage.setImageBitmap(setting.arrowVerticalBitmap);
			setting.displayHideLayout.setVisibility(View.GONE);
			setting.displayRow.setTag(SettingConstants.wifiOffState); // 设置状态变为关闭
		}
	}
	
}
