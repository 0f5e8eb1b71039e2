/*
 * Opens the scan-time dialog from the Wi-Fi screen and disables the scan layout for 1200 ms, so it
 * cannot be clicked again during that time.
 */
package com.lornevan.superprofile;

import android.os.Message;
import android.view.View;

import com.lornevan.superprofile.core.PrefsStore;

final class WifiScanClickListener implements View.OnClickListener {
    private WifiActivity activity;

    WifiScanClickListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The layout is disabled before the dialog is shown, so a second tap is ignored while the
        // dialog is opening.
        activity.scanLayout.setEnabled(false);
        // The handler enables the layout again after the delay
        activity.resultHandler.sendMessageDelayed(new Message(), 1200L);
        // The activity is passed twice, along with the interval read from PrefsStore on each
        // click.
        WifiActivity.showScanTimeDialog(activity, activity, PrefsStore.getInterval(activity));
    }
}
