/*
 * Broadcast receiver for the Wi-Fi screen. When the action matches and Wi-Fi is settled either
 * disabled or enabled, it schedules a DelayedRunner on the activity's handler to run after ten
 * seconds; states still in transition are ignored.
 */
package com.lornevan.superprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * WifiActivity广播接收器
 * 收到广播且状态符合时延时执行任务
 *
 */
final class WifiStateReceiver extends BroadcastReceiver {

    //父Activity
    final WifiActivity activity;

    //构造函数
    WifiStateReceiver(WifiActivity activity) {
        // The receiver is kept so that DelayedRunner can reach the activity later through it.
        this.activity = activity;
    }

    /* 
     * 收到WifiActivity广播,状态为1或3时通过Handler延时执行任务
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        //广播Action为WifiActivity的类名
        if("com.lornevan.superprofile.WifiActivity".equals(intent.getAction())) {

            //状态为1或3
            if (activity.wifiHelper.getWifiState() == WifiManager.WIFI_STATE_DISABLED
                    || activity.wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                // If handler is null, the broadcast is dropped. Each accepted broadcast posts its
                // own runner, so repeated broadcasts queue several delayed runs.
                if(activity.handler != null) {

                    //10秒后执行延时任务
                    activity.handler.postDelayed(new DelayedRunner(this), 10000L);    //10s delay 
                }
            }
        } 
    }

}
