/*
 * Opens EditPvSetting for the profile named in TableDialogActivity, passing tableName "profiles"
 * and the profile name in a Bundle, then finishes the dialog.
 */
package com.lornevan.superprofile.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornevan.superprofile.EditPvSetting;

final class EditProfileListener implements View.OnClickListener {
	private TableDialogActivity activity;

	EditProfileListener(TableDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int profileId = activity.database.getProfileIdByName(activity.profileName);
		// An id of 0 or below means nothing happens and the dialog stays open.
		if(profileId > 0 ){
			Intent intent = new Intent();
			intent.setClass(activity, EditPvSetting.class);
			Bundle bundle = new Bundle();
			bundle.putString("tableName","profiles");
			bundle.putString("profileName", activity.profileName);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.finish();
		}
		
	}
}
