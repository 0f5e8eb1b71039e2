/*
 * Applies the 10 choice from the Wi-Fi duration picker by passing 10, the icon array and the
 * selected icon to WifiActivity.setDuration, then closes the picker dialog.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

final class WifiDuration10Listener implements View.OnClickListener {
    private WifiActivity activity;
    private final ImageView[] icons;
    private final ImageView selectedIcon;
    private final AlertDialog dialog;

    WifiDuration10Listener(WifiActivity activity, ImageView[] icons,
            ImageView selectedIcon, AlertDialog dialog) {
        this.activity = activity;
        this.icons = icons;
        this.selectedIcon = selectedIcon;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The five sibling listeners differ only in this number: 1, 3, 5, 10 or 30. If setDuration
        // throws, dismiss is never reached.
        WifiActivity.setDuration(activity, icons, selectedIcon, 10);
        dialog.dismiss();
    }
}
