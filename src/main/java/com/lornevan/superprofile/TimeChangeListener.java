/*
 * Updates the time text held by SettingTimeActivity as the time picker moves. In 12-hour mode it
 * formats through SettingTimeActivity.formatPickedTime and handles a stored noon time specially.
 * In 24-hour mode it builds zero-padded text itself. The dialog title follows the picked time only
 * on older platform versions.
 */
package com.lornevan.superprofile;

import android.os.Build;
import android.util.Log;
import android.widget.TimePicker;

import com.lornevan.superprofile.core.TimeFormatChecker;

/**
 * 处理时间改变时的逻辑.
 */
final class TimeChangeListener implements TimePicker.OnTimeChangedListener {
    private SettingTimeActivity activity;

    /**
     * 构造函数.
     * 
     * @param activity
     *            SettingTimeActivity对象.
     */
    TimeChangeListener(SettingTimeActivity activity) {
        this.activity = activity;
    }

    /**
     * Called upon a time change.
     * 
     * @param view
     *            TimePicker.
     * @param hourOfDay
     *            The current hour.
     * @param minute
     *            The current minute.
     */
    @Override
    public final void onTimeChanged(TimePicker view, int hourOfDay,
            int minute) {
        // Logs each raw picker value under the "target" tag.
        Log.d("target", "**********" + hourOfDay + " : " + minute);
        boolean is24Hour = TimeFormatChecker.is24HourFormat(activity.context);
        String hourText = "";
        String minuteText = "";

        if (!is24Hour) {// 12小时制
            // The noon check runs only when isNoonHour is set and noonTime is present. Every other
            // 12-hour case formats the picked hour unchanged.
            if (activity.isNoonHour) {
                if (activity.noonTime != null) {
                    // noonTime must have the form hour:minute. Without a colon the index 1 lookup
                    // throws, and a non-numeric minute makes parseInt throw. The hour is compared
                    // as text, so "09" would not match a picker hour of 9.
                    String noonHour = activity.noonTime.split(":")[0];
                    if (noonHour.equals(hourOfDay + "")
                            && Integer.parseInt(activity.noonTime.split(":")[1]) == minute) {
                        // When the picker matches the stored noon time, for example noonTime
                        // "12:00" with the picker at 12:00, the noon flag is reset and the time is
                        // formatted with hour 0 instead of 12.
                        SettingTimeActivity.resetNoonHour(activity);
                        activity.pickedTime = SettingTimeActivity.formatPickedTime(activity, 0, minute);
                        // The title is updated only below Ice Cream Sandwich (API 14).
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                            activity.timeDialog.setTitle(activity.pickedTime);
                    } else {
                        activity.pickedTime = SettingTimeActivity.formatPickedTime(activity, hourOfDay,
                                minute);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                            activity.timeDialog.setTitle(activity.pickedTime);
                    }
                } else {
                    activity.pickedTime = SettingTimeActivity.formatPickedTime(activity, hourOfDay, minute);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        activity.timeDialog.setTitle(activity.pickedTime);
                }
            } else {
                activity.pickedTime = SettingTimeActivity.formatPickedTime(activity, hourOfDay, minute);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    activity.timeDialog.setTitle(activity.pickedTime);
            }
        } else {
            // In 24-hour mode the text is padded by hand: hour 9 and minute 5 give "09:05", and
            // hour 14 and minute 30 give "14:30".
            if (hourOfDay < 10) {
                hourText = "0" + hourOfDay;
            } else {
                hourText = hourOfDay + "";
            }
            if (minute < 10) {
                minuteText = "0" + minute;
            } else {
                minuteText = minute + "";
            }
            activity.pickedTime = hourText + ":" + minuteText;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                activity.timeDialog.setTitle(activity.pickedTime);
        }
    }

}
