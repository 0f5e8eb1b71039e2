/*
 * Opens the system Wi-Fi settings screen from the Wi-Fi activity when clicked, using the standard
 * ACTION_WIFI_SETTINGS intent.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenWifiSettingsListener implements View.OnClickListener {
    private WifiActivity activity;

    OpenWifiSettingsListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
