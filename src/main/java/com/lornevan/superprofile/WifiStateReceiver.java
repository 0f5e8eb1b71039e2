package com.lornevan.superprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * WifiActivity广播接收器
 * 收到广播且状态符合时延时执行任务
 *
 */
final class WifiStateReceiver extends BroadcastReceiver {

    //父Activity
    final WifiActivity activity;

    //构造函数
    WifiStateReceiver(WifiActivity a) {
        activity = a;
    }

    /* 
     * 收到WifiActivity广播,状态为1或3时通过Handler延时执行任务
     */
    @Override
    public void onReceive(Context c, Intent i) {

        //广播Action为WifiActivity的类名
        if("com.lornevan.superprofile.WifiActivity".equals(i.getAction())) {

            //状态为1或3
            if (activity.wifiHelper.getWifiState() == 1 || activity.wifiHelper.getWifiState() == 3) {
                // Only WifiActivity's own action with wifi state 1 or 3 schedules a DelayedRunner,
                // 10000 ms later on the activity's handler. If there is no handler, the broadcast
                // is ignored.
                if(activity.handler != null) {

                    //10秒后执行延时任务
                    activity.handler.postDelayed(new DelayedRunner(this), 10000L);    //10s delay 
                }
            }
        } 
    }

}
