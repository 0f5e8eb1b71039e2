/*
 * Opens the profile editor activity for a named profile, then closes the dialog the click came
 * from.
 */
package com.lornevan.superprofile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornevan.superprofile.EditOrNewPvActivity;
import com.lornevan.superprofile.PublicDialog;

final class EditProfileClickListener implements View.OnClickListener {

	private ProfileListAdapter owner;
	private final Context context;
	private final String profileName;
	private final PublicDialog dialog;

	EditProfileClickListener(ProfileListAdapter owner, String name, Context ctx, PublicDialog dialog) {
		this.owner = owner;
		profileName = name;
		context = ctx;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Only a profile whose stored id is positive is opened; otherwise nothing starts and the
		// dialog stays open.
		if (this.owner.profileStore.getProfileIdByName(profileName) > 0) {
			Intent intent = new Intent();
			intent.setClass(context, EditOrNewPvActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tableName", "profiles");
			// The editor gets both the table name and the profile name as extras in a single
			// Bundle.
			bundle.putString("profileName", profileName);
			intent.putExtras(bundle);
			context.startActivity(intent);
			// The dialog is dismissed only after the activity start was requested.
			dialog.dismiss();
		}
	}
}
