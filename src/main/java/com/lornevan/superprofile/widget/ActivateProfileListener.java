/*
 * Switches the ProfileManager to the profile named in its TableDialogActivity when clicked, then
 * finishes that activity so the dialog closes.
 */
package com.lornevan.superprofile.widget;

import android.view.View;

import com.lornevan.superprofile.core.ProfileManager;

final class ActivateProfileListener implements View.OnClickListener {
	private TableDialogActivity activity;

	ActivateProfileListener(TableDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ProfileManager.getInstance(activity).switchProfile(activity.profileName);
		activity.finish();
	}
}
