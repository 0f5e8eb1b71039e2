package com.lornevan.superprofile;

import android.graphics.Color;
import android.view.View;

final class MainTab1ClickListener implements View.OnClickListener {
	private MainActivity main;

	MainTab1ClickListener(MainActivity main) {
		this.main = main;
	}

	/**
	 * Switches to tab 1 and highlights the auto-trigger tab. A transparent background clears the
	 * profile tab.
	 */
	@Override
	public final void onClick(View view) {
		main.showTab(1);
		main.autoTriggerTabLayout.setBackgroundResource(R.drawable.bottom_tab_bg);
		main.profileTabLayout.setBackgroundColor(Color.TRANSPARENT);
		main.autoTriggerText.setTextColor(SettingConstants.defaultColor);
		main.profileText.setTextColor(SettingConstants.whiteColor);
	}
}
