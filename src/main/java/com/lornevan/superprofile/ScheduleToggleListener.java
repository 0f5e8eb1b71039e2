/*
 * On each click, shows or hides the sound section, swaps its icon and enables or disables its
 * controls to match the silence check box.
 */
package com.lornevan.superprofile;

import android.view.View;

final class ScheduleToggleListener implements View.OnClickListener {
	private NewPvSetting setting;

	ScheduleToggleListener(NewPvSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View view) {
		// An unchecked silence box hides the section, dims the icon and disables the controls, and
		// a checked box reverses all three.
		if (!setting.silenceCheck.isChecked()) {
			setting.setSoundSectionVisible(false);
			setting.soundImage.setImageBitmap(setting.soundDarkBitmap);
			setting.disableSoundControls();
		} else {
			setting.setSoundSectionVisible(true);
			setting.soundImage.setImageBitmap(setting.soundBitmap);
			setting.enableSoundControls();
		}
	}
}
