/*
 * Long-pressing a profile opens BottomButtonActivity for it, with the profile name passed as the
 * profileName extra.
 */
package com.lornevan.superprofile.ui;

import android.content.Intent;
import android.view.View;

import com.lornevan.superprofile.BottomButtonActivity;

final class ProfileLongClickListener implements View.OnLongClickListener {

	private final String profileName;
	private ProfileListAdapter owner;

	ProfileLongClickListener(ProfileListAdapter owner, String name) {
		this.owner = owner;
		profileName = name;
	}

	@Override
	public final boolean onLongClick(View v) {

		Intent intent = new Intent(owner.activity, BottomButtonActivity.class);
		intent.putExtra("profileName", profileName);
		owner.activity.startActivity(intent);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
