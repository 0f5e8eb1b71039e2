/*
 * Refreshes the Wi-Fi list and then reposts activity.refreshTask after refreshInterval, so the
 * list keeps refreshing until that task is removed from refreshHandler.
 */
package com.lornevan.superprofile;

final class WifiRefreshRunnable implements Runnable {
    private WifiActivity activity;

    WifiRefreshRunnable(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshWifiList();
        activity.refreshHandler.postDelayed(activity.refreshTask, WifiActivity.refreshInterval);
    }
}
