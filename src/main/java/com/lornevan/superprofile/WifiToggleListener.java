/*
 * On each click, stores wifi_state in the profile values and switches the Wi-Fi icon between its
 * on and off bitmaps to match the Wi-Fi check box.
 */
package com.lornevan.superprofile;

import android.view.View;

final class WifiToggleListener implements View.OnClickListener {
	private NewPvSetting setting;

	WifiToggleListener(NewPvSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View view) {
		if (setting.wifiCheck.isChecked()) {
			setting.profileValues.put("wifi_state", SettingConstants.wifiOnState);
			setting.wifiImage.setImageBitmap(setting.wifiOnBitmap);
		} else {
			setting.profileValues.put("wifi_state", SettingConstants.wifiOffState);
			setting.wifiImage.setImageBitmap(setting.wifiOffBitmap);
		}
	}
}
