/*
 * Broadcast receiver for the time-setting screen. On any broadcast, it redraws the screen from the
 * existing settings if they are present, or resets the screen to defaults if settings is null.
 */
package com.lornevan.superprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器
 * 已有设置时刷新显示,否则恢复默认
 *
 */
final class SettingTimeReceiver extends BroadcastReceiver {

    //父Activity
    private SettingTimeActivity activity;

    SettingTimeReceiver(SettingTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not examined, so every broadcast this receiver is registered for triggers
        // the same check.
        if(activity.settings != null) 
            activity.refreshDisplay();
        else 
            activity.resetToDefault();
    }

}
