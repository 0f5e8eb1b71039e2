package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 默认包模式
 * 
 * 文件名     ：SettingSaveListener.java
 *
 */
final class SettingSaveListener implements OnClickListener {

	private SettingActivity activity;
	
	SettingSaveListener (SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Hands over the activity's own database and default profile button for showProfileChooser
		// to work on.
		SettingActivity.showProfileChooser(activity, activity, activity.profileDb, activity.defaultProfileButton);
	}
	
}
