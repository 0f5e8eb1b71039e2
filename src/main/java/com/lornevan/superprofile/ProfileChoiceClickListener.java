/*
 * Handles a click in the profile chooser dialog built by ProfileChooserClickListener. It stores
 * the picked name on the activity, shows it on the button, sets the cleared flag and dismisses the
 * dialog.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.List;

final class ProfileChoiceClickListener implements AdapterView.OnItemClickListener {
    private final AlertDialog dialog;
    private final List items;
    private final Button button;
    private QuickBindActivity activity;

    ProfileChoiceClickListener(QuickBindActivity activity, List items,
            Button button, AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        // items must be the same list the dialog's adapter shows, so the position maps to the
        // visible name. Even position 0 stores its label text as profileName.
        activity.profileName = (String) items.get(position);
        button.setText(activity.profileName);
        // Position 0 is the "none" entry inserted by the chooser, and it is the only choice that
        // sets profileCleared to true.
        if (position == 0) {// none
            activity.profileCleared = true;
        } else {
            activity.profileCleared = false;
        }
        dialog.dismiss();
    }
}
