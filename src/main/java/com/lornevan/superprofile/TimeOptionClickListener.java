/*
 * Handles a click in the profile list dialog of the time-setting screen. It stores the chosen text
 * as the pending profile, shows it on the button, updates the cleared state according to the
 * position and dismisses the dialog.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.List;

final class TimeOptionClickListener implements AdapterView.OnItemClickListener {
    private final AlertDialog dialog;
    private final List items;
    private final Button button;
    private SettingTimeActivity activity;

    TimeOptionClickListener(SettingTimeActivity activity, List items,
            Button button, AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        // pendingProfile takes the item text even for position 0, so it holds that row's label
        // rather than null.
        activity.pendingProfile = (String) items.get(position);
        button.setText(activity.pendingProfile);
        // Choosing position 0 ("none") saves no profile; any other choice undoes that.
        if (position == 0) {
            // Position 0 sets the cleared state through SettingTimeActivity.markProfileCleared,
            // while any other position resets the flag directly on the activity.
            SettingTimeActivity.markProfileCleared(activity);
        } else {
            activity.profileCleared = false;
        }
        dialog.dismiss();
    }
}
