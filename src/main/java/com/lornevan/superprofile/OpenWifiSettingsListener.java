package com.lornevan.superprofile;

import android.content.Intent;
import android.view.View;

final class OpenWifiSettingsListener implements View.OnClickListener {
    private WifiActivity activity;

    OpenWifiSettingsListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This opens the system Wi-Fi settings screen, the same action as
        // Settings.ACTION_WIFI_SETTINGS.
        activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
