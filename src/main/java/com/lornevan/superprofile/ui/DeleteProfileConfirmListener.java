/*
 * Confirms a profile deletion. If the named profile still exists, it is deleted by its stored id.
 * Two error results each show a warning dialog; any other result reloads the owner activity's
 * profile list and broadcasts the profile-invoke action.
 */
package com.lornevan.superprofile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lornevan.superprofile.R;
import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.database.ProfileDatabase2;

final class DeleteProfileConfirmListener implements DialogInterface.OnClickListener {

	private ProfileListAdapter owner;
	private final String profileName;
	private final Integer profileId;
	
	DeleteProfileConfirmListener(ProfileListAdapter owner, String profileName, Integer profileId) {
		this.owner = owner;
		this.profileName = profileName;
		this.profileId = profileId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		ProfileDatabase2 dbHelper = this.owner.profileStore;
		// Nothing happens if no profile with this name exists; the deletion itself uses the id,
		// not the name.
		if (dbHelper.hasProfile(profileName)) {
			int result = dbHelper.deleteProfile(profileId);
			// Codes -2 and -3 each get their own warning; every other result is treated as a
			// completed deletion.
			if (result == -2) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						this.owner.activity);
				alertBuilder.setTitle(R.string.str_sys_warn);
				alertBuilder
						.setMessage(R.string.str_sys_delete_default_error);
				alertBuilder.show();
			} else if (result == -3) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						this.owner.activity);
				alertBuilder.setTitle(R.string.str_sys_prompt);
				// The message is built as the first string, the profile name in quotes, then the
				// second string.
				alertBuilder.setMessage(new StringBuffer().append(
						this.owner.activity.getText(R.string.str_wifi_th_profile))
						.append(" \"" + profileName + "\" ")
						.append(this.owner.activity.getText(R.string.str_sys_deleteprofile_error))
						.toString());					
				alertBuilder.show();
			} else {
				// The list is reloaded before the broadcast, so listeners of the invoke action see
				// the list without the deleted profile.
				this.owner.activity.reloadProfiles(false, true);
				this.owner.activity.sendBroadcast(new Intent(
						SettingConstants.profileInvokeAction));
			}
		}
	}
}
