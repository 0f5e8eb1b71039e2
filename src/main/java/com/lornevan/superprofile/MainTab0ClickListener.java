package com.lornevan.superprofile;

import android.view.View;

final class MainTab0ClickListener implements View.OnClickListener {
	private MainActivity main;

	MainTab0ClickListener(MainActivity main) {
		this.main = main;
	}

	/**
	 * Switches to tab 0 and highlights the profile tab. Background color 0 clears the auto-trigger
	 * tab.
	 */
	@Override
	public final void onClick(View paramView) {
		main.showTab(0);
		main.profileTabLayout.setBackgroundResource(R.drawable.bottom_tab_bg);
		main.autoTriggerTabLayout.setBackgroundColor(0);
		main.profileText.setTextColor(SettingConstants.defaultColor);
		main.autoTriggerText.setTextColor(SettingConstants.whiteColor);
	}
}
