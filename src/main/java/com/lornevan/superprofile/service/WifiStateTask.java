/*
 * Runs one Wi-Fi state pass for the owning service. It reports the wifiEnabled flag, applies the
 * state and logs the result, then clears the stored operating flag last.
 */
package com.lornevan.superprofile.service;

import android.util.Log;

import com.lornevan.superprofile.core.PrefsStore;

final class WifiStateTask implements Runnable {
    private WifiService service;

    WifiStateTask(WifiService service) {
        this.service = service;
    }

    public final void run() {
        service.onWifiStateChanged(service.wifiEnabled);
        service.applyWifiState();
        Log.d("target", "The last =>> SettingConstants.wifiEnableState:" + service.wifiController.isWifiEnabled());
        PrefsStore.setWifiServiceOperating(service, false);
    }

}
