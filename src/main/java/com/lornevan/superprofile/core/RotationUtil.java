package com.lornevan.superprofile.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class RotationUtil {
    /**
     * True only when the setting reads exactly 1. A missing setting is logged and treated as
     * disabled.
     */
    public static boolean isAutoRotationEnabled(Context context) {
        boolean z = true;
        try {
            if (Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation") != 1) {
                z = false;
            }
            return z;
        } catch (Settings.SettingNotFoundException e) {
            Log.e("target", "isScreennAotoRotation : " + e.getLocalizedMessage());
            return false;
        }
    }
}
