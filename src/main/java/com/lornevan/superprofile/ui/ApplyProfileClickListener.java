/*
 * Handles a click in a profile dialog by opening the owner's delete dialog for that profile and
 * closing the current dialog.
 */
package com.lornevan.superprofile.ui;

import android.view.View;

import com.lornevan.superprofile.PublicDialog;

final class ApplyProfileClickListener implements View.OnClickListener {

	private ProfileListAdapter owner;
	private final String profileName;
	private final PublicDialog dialog;

	ApplyProfileClickListener(ProfileListAdapter owner, String name,
			PublicDialog dialog) {
		this.owner = owner;
		profileName = name;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Nothing happens for the profile named Normal or for a name whose stored id is not
		// positive, and the dialog then stays open.
		if (!profileName.equals("Normal")
				&& this.owner.profileStore.getProfileIdByName(profileName) > 0) {
			owner.showDeleteDialog(profileName);
			dialog.dismiss();
		}

	}

}
