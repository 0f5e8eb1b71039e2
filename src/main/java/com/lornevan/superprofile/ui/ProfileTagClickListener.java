package com.lornevan.superprofile.ui;

import android.view.View;
import android.widget.TextView;

final class ProfileTagClickListener implements View.OnClickListener {
	private final String profileName;
	private final String ssid;
	private WifiListAdapter owner;

	ProfileTagClickListener(WifiListAdapter owner, String ssid, String profileName) {
		this.owner = owner;
		this.ssid = ssid;
		this.profileName = profileName;
	}

	/**
	 * The clicked view's tag must be a ProfileRowHolder. Its stateView is passed on between the
	 * ssid and the profile name.
	 */
	public final void onClick(View view) {
		ProfileRowHolder holder = (ProfileRowHolder) view.getTag();
		TextView stateView = holder.stateView;
		owner.showProfileDialog(ssid, stateView, profileName);
	}
}
