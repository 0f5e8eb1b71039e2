/*
 * Turns stored date-time strings of the form "2012-09-12 12:00" into display text. The output
 * follows the device's 12- or 24-hour setting, its chosen date style and whether the language is
 * Chinese. Each method splits the string on the space, the dash and the colon, and parses the
 * fields as numbers. Month words come from monthName, so formatDate's English layouts all depend
 * on it. Malformed input makes the splitting or number parsing throw rather than return a
 * fallback.
 */
package com.lornevan.superprofile;

import android.content.Context;

import com.lornevan.superprofile.core.DateFormatUtils;
import com.lornevan.superprofile.core.LanguageUtils;
import com.lornevan.superprofile.core.TimeFormatChecker;

import java.util.Calendar;

/**
 * 日期和时间的显示格式化方法.
 */
public final class TimeDisplayUtils {
    /**
     * 返回指定的月份.
     * 
     * @param context
     *            Context.
     * @param monthNumber
     *            月份. 0,1,..,11
     * @return 对应的月份.
     */
    public static String monthName(Context context, int monthNumber) {
        String month;
        // Any value outside 0 to 10, including 11, negatives and 12 or more, reaches the last
        // branch and gives December, so callers must pass a zero-based month.
        if (monthNumber == 0)
            month = context.getString(R.string.str_jan);
        else if (monthNumber == 1)
            month = context.getString(R.string.str_feb);
        else if (monthNumber == 2)
            month = context.getString(R.string.str_mar);
        else if (monthNumber == 3)
            month = context.getString(R.string.str_apr);
        else if (monthNumber == 4)
            month = context.getString(R.string.str_may);
        else if (monthNumber == 5)
            month = context.getString(R.string.str_jun);
        else if (monthNumber == 6)
            month = context.getString(R.string.str_jul);
        else if (monthNumber == 7)
            month = context.getString(R.string.str_aug);
        else if (monthNumber == 8)
            month = context.getString(R.string.str_sep);
        else if (monthNumber == 9)
            month = context.getString(R.string.str_oct);
        else if (monthNumber == 10)
            month = context.getString(R.string.str_nov);
        else
            month = context.getString(R.string.str_dec);
        return month;
    }

    /**
     * 将字符串显示成合理的时间格式.
     * 
     * @param context
     *            Context.
     * @param time
     *            进来的时间格式:2012-09-12 12:00.
     * @return 时间显示, Ex,中文:上午12:12;英文:12:12 PM
     */
    public static String formatTime(Context context, String time) {
        // time needs exactly one space between date and time. Without the space, index 1 throws,
        // and non-numeric fields make the parsing throw.
        String[] hourMinute = time.split(" ")[1].split(":");
        boolean is24HourFormat = TimeFormatChecker.is24HourFormat(context);
        boolean isChinese = LanguageUtils.isChineseLanguage();

        Calendar cal = Calendar.getInstance();
        String datePart = time.split(" ")[0];
        int year = Integer.valueOf(datePart.split("-")[0]);
        int month = Integer.valueOf(datePart.split("-")[1]);
        int day = Integer.valueOf(datePart.split("-")[2]);
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero based, so a "09" field becomes 8.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, day);

        int hour = Integer.parseInt(hourMinute[0]);
        int minute = Integer.parseInt(hourMinute[1]);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);

        // 12小时制，中文是 ：上午12:12，美国是： 12:12 PM
        String timeText = "";
        if (is24HourFormat) {// 24制
            // In 24-hour mode the time part is returned as given, for example "13:05" from
            // "2012-09-12 13:05".
            timeText = time.split(" ")[1];
        } else {// 12小时制
            String amPm = "";
            if (cal.get(Calendar.AM_PM) == Calendar.AM)
                amPm = context.getString(R.string.str_am);
            else
                amPm = context.getString(R.string.str_pm);
            String hourText = "";

            // Calendar.HOUR runs from 0 to 11, so noon and midnight both arrive as 0 and are shown
            // as "12:". Hours 1 to 9 get a leading zero, so 13:05 becomes "01:".
            int hourNum = cal.get(Calendar.HOUR);

            int minNum = cal.get(Calendar.MINUTE);
            if (hourNum <= 12) {
                if (hourNum == 0)
                    hourText = "12:";
                else if (hourNum < 10)
                    hourText = "0" + hourNum + ":";
                else if (hourNum == 12 && minNum == 0)
                    hourText = hourNum + ":";
                else if (hourNum == 12 && minNum > 0)
                    hourText = hourNum + ":";
                else
                    hourText = hourNum + ":";
            } else
                hourText = hourNum + ":";
            String minuteText = "";
            if (minNum < 10)
                minuteText = "0" + minNum;
            else
                minuteText = minNum + "";

            // Chinese puts the am or pm label first, for example the pm label then "01:05". Other
            // languages append it, so 13:05 gives "01:05" followed by the pm label and 12:00 gives
            // "12:00" followed by the pm label.
            if (isChinese) {
                timeText = amPm + " " + hourText + minuteText;
            } else {
                timeText = hourText + minuteText + " " + amPm;
            }
        }
        return timeText;
    }

    /**
     * 支持中文日期显示:2012年12月2日;英文显示模式由设置控制.
     * 
     * @param context
     *            Context.
     * @param dateTime
     *            传入的时间格式:2012-09-12 12:00.
     * @param showWeek
     *            showWeek顾名思义,需要显示星期标识或名称.
     * @return 日期格式.
     */
    public static String formatDate(Context context, String dateTime,
            boolean showWeek) {
        String weekdayAcronym = "";
        // The date style comes from DateFormatUtils and is compared against its constants below.
        // The Chinese branch ignores it.
        String dateStyle = DateFormatUtils.getDateFormat(context);
        boolean isChinese = LanguageUtils.isChineseLanguage();
        String dateText = dateTime.split(" ")[0];
        String[] dateFields = dateText.split("-");
        // Chinese output keeps the fields as written, leading zeros included. "2012-09-02" gives
        // 2012, 09 and 02, each followed by its year, month or day label.
        if (isChinese) {
            dateText = dateFields[0] + context.getString(R.string.str_year)
                    + dateFields[1] + context.getString(R.string.str_month)
                    + dateFields[2] + context.getString(R.string.str_day);
        } else {
            // The weekday is computed only when showWeek is true. getWeekdayAcronym receives the
            // one-based month exactly as parsed.
            if (showWeek) {
                int year = Integer.valueOf(dateFields[0]);
                int month = Integer.valueOf(dateFields[1]);
                int day = Integer.valueOf(dateFields[2]);
                weekdayAcronym = SettingTimeActivity.getWeekdayAcronym(context,
                        year, month, day);
            }
            // Month names come from monthName with the month field minus one, and day fields keep
            // their leading zeros. With this style, "2012-09-02" gives the September name followed
            // by "02 2012". The three plain styles never show a weekday, even when showWeek is
            // true.
            if (dateStyle.equals(DateFormatUtils.formatMonthDayYear)) {
                dateText = monthName(context, Integer.valueOf(dateFields[1]) - 1)
                        + " " + dateFields[2] + " " + dateFields[0];
            } else if (dateStyle.equals(DateFormatUtils.formatDayMonthYear)) {
                dateText = dateFields[2] + " "
                        + monthName(context, Integer.valueOf(dateFields[1]) - 1)
                        + " " + dateFields[0];
            } else if (dateStyle.equals(DateFormatUtils.formatYearMonthDay)) {
                dateText = dateFields[0] + " "
                        + monthName(context, Integer.valueOf(dateFields[1]) - 1)
                        + " " + dateFields[2];
            } else if (dateStyle
                    .equals(DateFormatUtils.formatWeekdayMonthDayYear)) {
                // Each weekday style leaves out the weekday when showWeek is false and otherwise
                // keeps the same field order.
                if (showWeek) {
                    dateText = weekdayAcronym + " "
                            + monthName(context, Integer.valueOf(dateFields[1])
                                    - 1) + " " + dateFields[2] + " " + dateFields[0];
                } else {
                    dateText = monthName(context,
                            Integer.valueOf(dateFields[1]) - 1) + " " + dateFields[2]
                            + " " + dateFields[0];
                }
            } else if (dateStyle
                    .equals(DateFormatUtils.formatWeekdayDayMonthYear)) {
                if (showWeek) {
                    dateText = weekdayAcronym
                            + " "
                            + dateFields[2]
                            + " "
                            + monthName(context, Integer.valueOf(dateFields[1])
                                    - 1) + " " + dateFields[0];
                } else {
                    dateText = dateFields[2]
                            + " "
                            + monthName(context, Integer.valueOf(dateFields[1])
                                    - 1) + " " + dateFields[0];
                }
            } else if (dateStyle
                    .equals(DateFormatUtils.formatYearMonthDayWeekday)) {
                if (showWeek) {
                    dateText = dateFields[0]
                            + " "
                            + monthName(context, Integer.valueOf(dateFields[1])
                                    - 1) + " " + dateFields[2] + " " + weekdayAcronym;
                } else {
                    dateText = dateFields[0]
                            + " "
                            + monthName(context, Integer.valueOf(dateFields[1])
                                    - 1) + " " + dateFields[2];
                }
            } else {
                // A style that matches none of the constants gives an empty string, not an error.
                dateText = "";
            }
        }
        return dateText;
    }
}
