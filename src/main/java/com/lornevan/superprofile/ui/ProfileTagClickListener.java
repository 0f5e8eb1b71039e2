package com.lornevan.superprofile.ui;

import android.view.View;
import android.widget.TextView;

final class ProfileTagClickListener implements View.OnClickListener {
	private final String profileName;
	private final String ssid;
	private WifiListAdapter owner;

	ProfileTagClickListener(WifiListAdapter owner, String profileName, String ssid) {
		this.owner = owner;
		this.profileName = profileName;
		this.ssid = ssid;
	}

	/**
	 * The clicked view's tag must be a ProfileRowHolder. Its stateView is passed on with the
	 * profile name and ssid.
	 */
	public final void onClick(View view) {
		ProfileRowHolder holder = (ProfileRowHolder) view.getTag();
		TextView stateView = holder.stateView;
		owner.showProfileDialog(profileName, stateView, ssid);
	}
}
