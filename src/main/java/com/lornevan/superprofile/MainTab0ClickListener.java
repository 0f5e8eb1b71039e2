package com.lornevan.superprofile;

import android.graphics.Color;
import android.view.View;

final class MainTab0ClickListener implements View.OnClickListener {
	private MainActivity main;

	MainTab0ClickListener(MainActivity main) {
		this.main = main;
	}

	/**
	 * Switches to tab 0 and highlights the profile tab. A transparent background clears the
	 * auto-trigger tab.
	 */
	@Override
	public final void onClick(View view) {
		main.showTab(0);
		main.profileTabLayout.setBackgroundResource(R.drawable.bottom_tab_bg);
		main.autoTriggerTabLayout.setBackgroundColor(Color.TRANSPARENT);
		main.profileText.setTextColor(SettingConstants.defaultColor);
		main.autoTriggerText.setTextColor(SettingConstants.whiteColor);
	}
}
