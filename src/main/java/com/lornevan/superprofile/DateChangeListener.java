package com.lornevan.superprofile;

import android.widget.DatePicker;

import com.lornevan.superprofile.core.LanguageUtils;

/**
 * Keeps the date dialog title in step with the picker.
 */
final class DateChangeListener implements DatePicker.OnDateChangedListener {
    private SettingTimeActivity activity;

    DateChangeListener(SettingTimeActivity activity) {
        this.activity = activity;
    }

    /**
     * Called upon a date change.
     * 
     * @param view
     *            The view associated with this listener.
     * @param year
     *            The year that was set.
     * @param monthOfYear
     *            The month that was set (0-11) for compatibility with
     *            Calendar.
     * @param dayOfMonth
     *            The day of the month that was set.
     */
    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // monthOfYear is 0-based, so the Chinese title adds 1. For example, 2012, 8, 12 gives
        // "2012", str_year, "9", str_month, "12", str_day.
        if (LanguageUtils.isChineseLanguage()) {
            activity.dateDialog
                    .setTitle(year + activity.context.getString(R.string.str_year)
                            + (monthOfYear + 1)
                            + activity.context.getString(R.string.str_month)
                            + dayOfMonth
                            + activity.context.getString(R.string.str_day));
        } else {
            // monthName takes the 0-based month directly. The title reads like monthName(8) + "
            // 12,2012", with no space after the comma.
            activity.dateDialog
                    .setTitle(TimeDisplayUtils.monthName(activity.context, monthOfYear) + " "
                            + dayOfMonth + "," + year);
        }
    }

}
