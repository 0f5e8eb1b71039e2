/*
 * Switches to the chosen profile by hand. It clears the last wifi name, stops the system flag,
 * saves switch 4 as off, marks manual mode, and broadcasts the stop-all and image-disable actions.
 * It then waits half a second, switches the profile and closes the dialog.
 */
package com.lornevan.superprofile.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lornevan.superprofile.PublicDialog;
import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.core.SwitchPreferences;

final class ResetProfileClickListener implements View.OnClickListener {
	
    private ProfileListAdapter owner;
    private final Context context;
    private final String profileName;
    private final PublicDialog dialog;
	
	ResetProfileClickListener(ProfileListAdapter owner, Context ctx, String name, PublicDialog dialog) {
		this.owner = owner;
		context = ctx;
		profileName = name;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		PrefsStore.setLastWifiName(context, "");
        PrefsStore.setSystemRunning(context, false);
        SwitchPreferences.saveSwitchState(context, 4, false);
		PrefsStore.setManual(context, true);
		context.sendBroadcast(new Intent(SettingConstants.stopCancelAllServiceAction));
	
		context.sendBroadcast(new Intent(SettingConstants.imgDisableAction));

		try {
			// Sleeps 500 ms on the calling thread, which for a click is the UI thread, between the
			// broadcasts and the switch.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();

		}
		ProfileManager.getInstance(context).switchProfile(profileName);
		dialog.dismiss();

	}

}
