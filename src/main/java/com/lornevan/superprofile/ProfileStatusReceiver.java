/*
 * Handles broadcasts for the profile screen. The WifiActivity action schedules a
 * DelayedSettingsRunnable on the activity's handler three seconds later, and REFRESH_ACTION
 * reloads the profile list.
 */
package com.lornevan.superprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ProfileStatusReceiver extends BroadcastReceiver {
    final ProfileActivity activity;

    ProfileStatusReceiver(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The null check on the handler lets a broadcast that arrives before the handler exists
        // pass without scheduling anything.
        if ("com.lornevan.superprofile.WifiActivity".equals(action) && activity.handler != null) {
            activity.handler.postDelayed(new DelayedSettingsRunnable(this), 3000L);
        }
        if (action.equals(ProfileActivity.REFRESH_ACTION)) {
            activity.reloadProfiles(false, false);
        }
    }
}
