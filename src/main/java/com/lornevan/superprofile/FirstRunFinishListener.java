/*
 * Finishes the first-run screen. If the profile box is checked, it imports the starting profiles
 * and stores first_run as false. In every case it then marks the first screen as run, opens
 * MainActivity and finishes itself.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.service.KeepAppRunService;

final class FirstRunFinishListener implements View.OnClickListener {
    private FirstScreen screen;

    FirstRunFinishListener(FirstScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if (screen.profileCheckBox.isChecked()) {
            FirstScreen.importInitProfiles(screen);
            SharedPreferences.Editor editor = KeepAppRunService.preferences.edit();
            editor.putBoolean("first_run", false);
            // commit writes synchronously, so the flag is saved before the activity switches.
            editor.commit();
        }
        PrefsStore.setFirstScreenRun(screen, true);
        Intent mainIntent = new Intent(screen, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already on top of the stack instead of stacking
        // another.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        screen.startActivity(mainIntent);
        screen.finish();
    }
}
