/*
 * Re-enables the Wi-Fi scan layout whenever any message arrives, whatever the message holds.
 */
package com.lornevan.superprofile;

import android.os.Handler;
import android.os.Message;

final class WifiEnableHandler extends Handler {
    private WifiActivity activity;

    WifiEnableHandler(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // WifiScanClickListener disables this layout and sends the delayed message that ends up
        // here.
        activity.scanLayout.setEnabled(true);
    }
}
