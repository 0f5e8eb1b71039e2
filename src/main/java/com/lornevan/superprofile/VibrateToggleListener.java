/*
 * On each click, swaps the vibrate icon and stores vibrate_state in the profile values to match
 * the vibrate check box.
 */
package com.lornevan.superprofile;

import android.view.View;

final class VibrateToggleListener implements View.OnClickListener {
	private NewPvSetting setting;

	VibrateToggleListener(NewPvSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View view) {
		// isChecked already reflects the click, so a checked box selects the bright icon and the
		// on state.
		if (setting.vibrateCheck.isChecked()) {
			setting.vibrateImage.setImageBitmap(setting.vibrateBrightBitmap);
			setting.profileValues.put("vibrate_state", SettingConstants.vibrateOnState);
		} else {
			setting.vibrateImage.setImageBitmap(setting.vibrateDarkBitmap);
			setting.profileValues.put("vibrate_state", SettingConstants.vibrateOffState);
		}
	}
}
