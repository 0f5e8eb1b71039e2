/*
 * Reads the system auto-rotate setting, treating only the value 1 as on. When the setting does not
 * exist, the error is logged and false is returned.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class RotationUtil {
    public static boolean isAutoRotationEnabled(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.e("target", "isScreennAotoRotation : " + e.getLocalizedMessage());
            return false;
        }
    }
}
