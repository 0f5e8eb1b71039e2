package com.lornevan.superprofile.widget;

import android.view.View;

final class ApplyProfileListener implements View.OnClickListener {
	private TableDialogActivity activity;

	ApplyProfileListener(TableDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The profile named "Normal" is never deleted here. Others get the delete dialog only when
		// their id is above 0.
		if(!activity.profileName.equals("Normal")){
			int profileId = activity.database.getProfileIdByName(activity.profileName);
			if(profileId > 0 ){
				TableDialogActivity
				.showDeleteDialog(activity, activity, activity.profileName);
			}
		}		
	}
}
