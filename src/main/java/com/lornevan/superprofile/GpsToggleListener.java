/*
 * On each click, writes gps_state into the profile values and swaps the GPS icon between its
 * bright and dark bitmaps to match the GPS check box.
 */
package com.lornevan.superprofile;

import android.view.View;

final class GpsToggleListener implements View.OnClickListener {
	private NewPvSetting setting;

	GpsToggleListener(NewPvSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View view) {
		if (setting.gpsCheck.isChecked()) { // 如果GPS复选框选中，则GPS为打开状态
			setting.profileValues.put("gps_state",
					SettingConstants.gpsOnState);
			setting.gpsImage.setImageBitmap(setting.gpsBitmap);
		} else {
			setting.profileValues.put("gps_state",
					SettingConstants.gpsOffState);
			setting.gpsImage.setImageBitmap(setting.gpsDarkBitmap);
		}
	}
}
