/*
 * Writes the inverse of a check box's state into the first_screen boolean in the service's shared
 * preferences each time the box changes.
 */
package com.lornevan.superprofile;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.lornevan.superprofile.service.KeepAppRunService;

final class FirstScreenCheckListener implements CompoundButton.OnCheckedChangeListener {
    private FirstScreen screen;

    FirstScreenCheckListener(FirstScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // KeepAppRunService.preferences is read on every change and must already be set.
        SharedPreferences.Editor editor = KeepAppRunService.preferences.edit();
        // A checked box means the first screen is not shown again
        if (checked) {
            editor.putBoolean("first_screen", false);
        } else {
            editor.putBoolean("first_screen", true);
        }
        // commit is synchronous, so the value is stored before this callback returns.
        editor.commit();
    }
}
