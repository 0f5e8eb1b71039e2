/*
 * Writes wifi_state and the matching Wi-Fi icon from the checkbox's state each time the checkbox
 * is clicked, without reading or changing the ignore-mode tag that WifiToggleListener2 uses.
 */
package com.lornevan.superprofile;

import android.view.View;

final class WifiCheckListener implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    WifiCheckListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.wifiCheck.isChecked()) {
            activity.values.put("wifi_state", SettingConstants.wifiOnState);
            activity.wifiImage.setImageBitmap(activity.wifiEnableBitmap);
        } else {
            activity.values.put("wifi_state", SettingConstants.wifiOffState);
            activity.wifiImage.setImageBitmap(activity.wifiDisableBitmap);
        }
    }

}
