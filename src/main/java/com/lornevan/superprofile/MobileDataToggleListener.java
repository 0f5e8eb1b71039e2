package com.lornevan.superprofile;

import android.view.View;

final class MobileDataToggleListener implements View.OnClickListener {
	private NewPvSetting setting;

	MobileDataToggleListener(NewPvSetting setting) {
		this.setting = setting;
	}

	/**
	 * Mobile data is stored under the key s3g_state. The icon switches between s3gBitmap and
	 * its dark form.
	 */
	@Override
	public final void onClick(View view) {
		if (setting.mobileDataCheck.isChecked()) {
			setting.profileValues.put("s3g_state", SettingConstants.s3gOnState);
			setting.networkImage.setImageBitmap(setting.s3gBitmap);
		} else {
			setting.profileValues.put("s3g_state", SettingConstants.s3gOffState);
			setting.networkImage.setImageBitmap(setting.networkDarkBitmap);
		}
	}
}
