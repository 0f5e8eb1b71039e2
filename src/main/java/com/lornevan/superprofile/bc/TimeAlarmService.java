/*
 * Turns the time-profile settings stored in the "Time" shared preferences into AlarmManager alarms
 * that switch profiles at set moments, and handles those alarms when they fire. onReceive
 * dispatches on the intent action. The "creat" and "repeat" actions cancel old alarms and call
 * scheduleFromPreferences, which sets either a start/end pair for a one-off range or, for weekly
 * repeats, one alarm per switch point. Those points come from buildSchedule, which expands the
 * chosen weekdays, then computeTimeline, which flattens overlaps into (profile id, time) points,
 * then trimPast, which drops stale ones. Each alarm returns as "invoke.profile", which applies the
 * profile or, for id -10, falls back through switchToDefault. State is shared through static
 * fields on KeepAppRunService and through the stored pending-intent id, which cancelAlarms uses to
 * rebuild and cancel alarms when the in-memory list is gone.
 */
package com.lornevan.superprofile.bc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.state.ScheduleEntry;
import com.lornevan.superprofile.state.TimedId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The AlarmManager service. The core of Time setting profiles.
 * 
 */
public class TimeAlarmService extends BroadcastReceiver {
    /**
     * Created lazily the first time an action needs it and shared by every receiver invocation;
     * the clear actions close it.
     */
    private static ProfileDatabase2 database;
    /**
     * Extra key under which each invoke alarm carries its trigger time in millis.
     */
    private static String startTimeKey = "start_time";

    /**
     * 时间转换
     */
    public static long toMillis(String dateTimeStr) {
        // Null input returns 0 rather than throwing; any other string must hold a date and a time
        // separated by one space, or the array indexing below throws.
        long millis = 0;
        if (dateTimeStr == null) {
            return millis;
        }
        Calendar cal = Calendar.getInstance();
        // The calendar starts from the current instant, so any field not set explicitly comes from
        // now.
        String[] parts = dateTimeStr.split(" ");
        String[] date = parts[0].split("-");
        String[] time = parts[1].split(":");
        cal.set(Calendar.YEAR, Integer.parseInt(date[0]));
        // Calendar months are zero-based, so a text month of 03 becomes index 2.
        cal.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));

        // Zeroing seconds and milliseconds makes equal strings always give equal millis, which the
        // equality checks in computeTimeline and trimPast depend on.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        millis = cal.getTimeInMillis();
        return (millis);
    }

    /**
     * 构造任务列表。按本周的星期X算出对应的日历，再算出所有任务的开始时间和结束时间。
     */
    private static List buildSchedule(int profileID, String datetimeStart, String datetimeEnd, String repeatOrders) {
        // One ScheduleEntry is built per chosen weekday of the current week, each holding the
        // stored start clock time on that day and the stored end clock time differenceDays later.
        List tasks = new ArrayList();
        Calendar cal = Calendar.getInstance();

        String startDate = datetimeStart.split(" ")[0];
        String endDate = datetimeEnd.split(" ")[0];
        startDate = startDate + " 00:00";
        endDate = endDate + " 00:00";
        // Both dates are taken at midnight so only whole days count, and rounding absorbs an hour
        // gained or lost across a daylight-saving change. Example: a start on day D at 22:00 and
        // an end on day D+1 at 06:00 give differenceDays 1.
        int differenceDays = (int) Math.round((toMillis(endDate) - toMillis(startDate)) / (24 * 60 * 60 * 1000.0)); // 相差天数;
        int todayIs = cal.get(Calendar.DAY_OF_WEEK);
        Log.d("target", "相差天数 ：" + differenceDays + "  今天星期" + (todayIs - 1));
        // Calendar numbers Sunday 1 through Saturday 7; this converts to Monday 1 through Sunday 7
        // so the offsets below stay inside a Monday-based week.
        if (todayIs == Calendar.SUNDAY) {
            todayIs = 7;
        } else {
            todayIs -= 1;
        }

        StringBuffer weekdays = new StringBuffer();
        //整理获得是1-7
        if (repeatOrders != null && repeatOrders.length() > 0) {
            // Input digits use the Calendar numbering. Each digit present is remapped to the
            // Monday-based value and appended in Monday-to-Sunday order, whatever the input order.
            // Example: "71" becomes "67" (Saturday, Sunday). Repeated digits collapse because each
            // is tested once.
            if (repeatOrders.indexOf("2") >= 0) {
                weekdays.append("1");
            }
            if (repeatOrders.indexOf("3") >= 0) {
                weekdays.append("2");
            }
            if (repeatOrders.indexOf("4") >= 0) {
                weekdays.append("3");
            }
            if (repeatOrders.indexOf("5") >= 0) {
                weekdays.append("4");
            }
            if (repeatOrders.indexOf("6") >= 0) {
                weekdays.append("5");
            }
            if (repeatOrders.indexOf("7") >= 0) {
                weekdays.append("6");
            }
            if (repeatOrders.indexOf("1") >= 0) {
                weekdays.append("7");
            }
            repeatOrders = weekdays.toString();
        } else {
            // Null or empty input leaves no weekdays, so an empty list is returned.
            repeatOrders = "";
        }

        int dayCount = repeatOrders.length();

        for (int i = 0; i < dayCount; i++) {
            String repeatOrder = repeatOrders.substring(i, i + 1);
            Calendar tempCal = (Calendar) cal.clone();
            int weekday = Integer.parseInt(repeatOrder);
            // Moves from today to the chosen weekday of this week, which can land in the past.
            // Example: today Wednesday (todayIs 3) and weekday 1 give an offset of -2, this
            // Monday.
            tempCal.add(Calendar.DAY_OF_YEAR, weekday - todayIs);
            tempCal.set(Calendar.SECOND, 0);
            tempCal.set(Calendar.MILLISECOND, 0);

            ScheduleEntry schedule = new ScheduleEntry(); // 创建缓存对象

            // 第一步计算 开始时间，答案全部在tempCal 内
            String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(tempCal.getTime());
            // Only the clock part of the stored start is kept; the date comes from the shifted
            // calendar.
            String tempTime = currentdate + " " + datetimeStart.split(" ")[1];
            schedule.setStart(toMillis(tempTime));

            // 第二步计算 结束时间，答案需要重新计算
            tempCal.add(Calendar.DAY_OF_MONTH, differenceDays);
            currentdate = new SimpleDateFormat("yyyy-MM-dd").format(tempCal.getTime());
            tempTime = currentdate + " " + datetimeEnd.split(" ")[1];
            schedule.setEnd(toMillis(tempTime));

            schedule.setMode(profileID);
            tasks.add(schedule);
        }

        if (tasks.size() > 1) {
            // computeTimeline compares each entry with the tail built from earlier ones, so it
            // depends on the order this sort produces.
            Collections.sort(tasks, new RecordTimestampComparator());
        }
        return (tasks);
    }

    /**
     * 此函数处理的必须是上下两个数据之间
     */
    private static List insertRange(ScheduleEntry schedule, List tasks) {
        // Called when an entry starts at or before the current tail and ends after it. The input
        // is copied so it can be consumed through the iterator without touching the caller's list.
        List newtasks = new ArrayList();
        long start = schedule.getStart();
        long end = schedule.getEnd();
        List remaining = new ArrayList();
        for (TimedId element : (List<TimedId>) tasks) {
            remaining.add(element);
        }
        Iterator iterator = remaining.iterator();
        while (iterator.hasNext()) {
            TimedId task = (TimedId) iterator.next();
            // Points strictly before the new start are carried over unchanged.
            if (start > task.getTime()) {
                newtasks.add(task);
                iterator.remove();
                continue;
            }

            if (start == task.getTime() || start < task.getTime()) {
                // This reads the last point already carried over, so the path needs at least one
                // point earlier than start in the list.
                if (start != ((TimedId) newtasks.get(newtasks.size() - 1)).getTime()
                        && start >= ((TimedId) newtasks.get(newtasks.size() - 1)).getTime()) {
                    // For each remaining point at or after start, a default (-10) point at the
                    // entry's end is appended.
                    newtasks.add(new TimedId(-10, end));
                } else {
                    newtasks.remove(newtasks.size() - 1);
                    newtasks.add(new TimedId(-10, end));
                }
                continue;
            }

            if (end >= task.getTime()) {
                newtasks.addAll(buildTail(schedule, remaining, -10));
            } else {
                newtasks.add(new TimedId(-10, end));
                newtasks.addAll(remaining);
            }
            newtasks.add(new TimedId(schedule.getMode(), start));
            break;
        }

        return (newtasks);
    }

    /**
     * Drops every point at or before the entry's end, remembering the id of the last one dropped,
     * and closes with a point at the end time carrying that id so the state active at that moment
     * resumes. If nothing is dropped, the caller's tailId is used. Example: (4, t1), (-10, t2)
     * with end after t2 yield only (-10, end).
     */
    private static List buildTail(ScheduleEntry schedule, List tasks, int tailId) {
        List results = new ArrayList();
        long tail = schedule.getEnd();

        for (TimedId element : (List<TimedId>) tasks) {
            if (tail >= element.getTime()) {
                tailId = element.getId();
                continue;
            }
            results.add(element);
        }

        results.add(new TimedId(tailId, tail));
        return (results);
    }

    /**
     * Flattens schedule entries into switch points. Each entry contributes (mode, start) and (-10,
     * end), where -10 means falling back to the default profile. tail holds the latest point time
     * so far and decides how the next entry is merged. Returns null for null or empty input.
     */
    private static List computeTimeline(List schedules) {
        List tasks = new ArrayList();
        if (schedules == null || schedules.isEmpty()) {
            return null;
        }

        int size = schedules.size();
        long tail = 0;
        for (int i = 0; i < size; i++) {
            ScheduleEntry task = (ScheduleEntry) schedules.get(i);
            long start = task.getStart(); // 获得任务的开始毫秒时间
            long end = task.getEnd(); // 获得任务的结束毫秒时间

            // A zero-length entry would switch and switch back at the same instant, so it is
            // skipped.
            if (start == end) {
                continue;
            }

            // An entry starting after the tail does not overlap, so both its points are appended.
            // Example: Monday 09:00–17:00 for profile 3, then Tuesday 09:00–17:00, gives (3, Mon
            // 09:00), (-10, Mon 17:00), (3, Tue 09:00), (-10, Tue 17:00).
            if (tasks.size() == 0 || start > tail) {
                tasks.add(new TimedId(task.getMode(), start)); // 把UI上得任务放入
                tasks.add(new TimedId(-10, end)); // 设置结束后的任务状态的切换

            } else if (start <= tail && end > tail) {
                // Only an entry that overlaps the tail and reaches past it is merged; one ending
                // at or before the tail matches neither branch and adds nothing.
                tasks = insertRange(task, tasks); // 提前开始
            }

            Collections.sort(tasks, new WifiTimestampComparator());
            // tail is re-read from the last element after sorting and stays 0 only while the list
            // is empty.
            tail = 0;
            int tasksSize = tasks.size();
            if (tasksSize > 0) {
                Collections.sort(tasks, new WifiTimestampComparator());
                tail = ((TimedId) tasks.get(tasksSize - 1)).getTime();
            }
        }

        return (trimPast(tasks));
    }

    /**
     * Clears the calendar and time flags so no time profile is marked active. Control then goes to
     * the Wi-Fi profile service if it is running, otherwise ProfileManager restores the previous
     * profile.
     */
    private static void switchToDefault(Context context) {
        Log.d("target", "=========== No in Time ,change to other.============");
        PrefsStore.getPreferences(context).edit().putBoolean("isCalendarProdile", false).putBoolean("isTimeProfile", false)
                .commit();
        if (PrefsStore.isWifiServiceRunning(context)) {
            context.sendBroadcast(new Intent(SettingConstants.wifiAlarmStartAction));
        } else {
            ProfileManager.getInstance(context).restoreLastProfile();
        }
    }

    /**
     * With both the in-memory PendingIntent list and the manager present, exactly those alarms are
     * cancelled.
     */
    private static void cancelAlarms(Context context, AlarmManager manager, List pendingIntents) {
        if (pendingIntents != null && manager != null) {
            for (PendingIntent pendingIntent : (List<PendingIntent>) pendingIntents) {
                manager.cancel(pendingIntent);
            }
        } else {
            // When the list or manager is missing, the alarms are rebuilt in order to cancel them.
            // AlarmManager matches on action and request code, not extras, so a bare intent with
            // the same action and code cancels the original.
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The stored id is the highest request code scheduleFromPreferences used: 2 for a
            // one-off range, the point count for repeats. Counting down to 0 therefore covers
            // every invoke alarm.
            int pendingIntentId = PrefsStore.getPendingIntentId(context);
            for (Intent intent = new Intent("time.alarm.action.invoke.profile"); pendingIntentId >= 0; pendingIntentId--) {
                PendingIntent pending = PendingIntent.getBroadcast(context, pendingIntentId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pending);
            }

            // Reset so a later fallback cancel does not loop over codes that no longer exist.
            PrefsStore.setPendingIntentId(context, 0);
            Intent intent = new Intent("time.alarm.action.creat");
            // 999996 is the request code scheduleFromPreferences gives the delayed "creat" alarm,
            // so that pending rebuild is cancelled too.
            PendingIntent pending = PendingIntent.getBroadcast(context, 999996, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pending);
        }
    }

    /*
     * Trim task lists to remove tasks in the past.
     */
    private static List trimPast(List tasks) { // 移除已过期的任务
        // Null passes straight through.
        if (tasks == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        // Now is cut to the whole minute, the same way point times are, so a point set for this
        // minute compares equal rather than earlier.
        long now = toMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime()));
        int size = tasks.size();
        List pastIndexes = new ArrayList();
        for (int x = 0; x < size; x++) {
            TimedId task = (TimedId) tasks.get(x);
            if (task.getTime() < now) { // 移除已过期的任务
                pastIndexes.add(x);
            }
        }

        // When two or more points are past, everything before the last past point is dropped. That
        // point is kept because it describes the state that should hold now, and its alarm, set in
        // the past, fires at once. With one past point nothing is dropped. Example at 13:00: (3,
        // 08:00), (-10, 12:00), (3, 14:00), (-10, 18:00) becomes (-10, 12:00), (3, 14:00), (-10,
        // 18:00).
        if (pastIndexes.size() > 1) {
            int lastPastIndex = (Integer) pastIndexes.get(pastIndexes.size() - 1); // 记录上一个任务内容
            // subList returns a view backed by the original list, so the removal below also
            // changes that list.
            tasks = tasks.subList(lastPastIndex, tasks.size()); // 重组任务序列
        }

        if (tasks.size() > 1) {
            TimedId task1 = (TimedId) tasks.get(0);
            TimedId task2 = (TimedId) tasks.get(1);
            // A past default point followed by one at exactly this minute is removed, so the
            // default is not applied just before the switch that happens now anyway.
            if (task1.getTime() < now && task1.getId() == -10 && task2.getTime() == now) {
                tasks.remove(0);
            }
        }
        return (tasks);
    }

    /**
     * Synchronized because it fills static lists on KeepAppRunService. Callers must set
     * KeepAppRunService.timeAlarmManager first, since it is used below without a null check, and
     * should cancel earlier alarms.
     */
    private static synchronized void scheduleFromPreferences(Context context) {
        if (database == null) {
            database = ProfileDatabase2.getInstance(context);
        }
        if (KeepAppRunService.pendingTasks == null) {
            KeepAppRunService.pendingTasks = new ArrayList();
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences("Time",
                Context.MODE_PRIVATE);
        // The default here is 1, but onReceive only calls in after finding a non-zero stored id.
        int profileID = mSharedPreferences.getInt("time_profile_id", 1);
        String startDatetime = mSharedPreferences.getString("start_date", " "); // "yyyy-MM-dd HH:mm"
        String endDatetime = mSharedPreferences.getString("end_date", " "); // "yyyy-MM-dd HH:mm"
        // Value 1 takes the single-range branch; any other value takes the weekly branch.
        int repeatType = mSharedPreferences.getInt("repeat_type", 1); // 1 onece 2 Repeat
        String repeatValues = mSharedPreferences.getString("repeat_values", "2"); // 只有在周模式下有用

        boolean isStartEqualEndtime = startDatetime.equals(endDatetime);
        // Equal start and end without all-day has no length, so the default profile is applied at
        // once and no alarms are set.
        if (isStartEqualEndtime && !mSharedPreferences.getBoolean("all_day", false)) {
            Intent intent = new Intent("time.alarm.action.invoke.profile");
            intent.putExtra("profileID", -10);
            context.sendBroadcast(intent);
            return;
        }
        Calendar mCal = Calendar.getInstance();

        // 如果是 只执行一次 选项 (1 once, 2 Repeat)
        if (repeatType == 1) {
            try {
                // All-day widens the range to whole days: start becomes 00:00 of the start date
                // and end becomes 00:00 of the day after the end date. Example: an end date of day
                // D gives an end of D+1 00:00.
                if (mSharedPreferences.getBoolean("all_day", false)) {
                    Calendar calendar = Calendar.getInstance();
                    String[] endTimeStr = endDatetime.split(" ")[0].split("-");
                    calendar.set(Calendar.YEAR, Integer.parseInt(endTimeStr[0]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(endTimeStr[1]) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endTimeStr[2]));
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    startDatetime = startDatetime.split(" ")[0] + " " + "00:00";
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    endDatetime = df.format(calendar.getTime());
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");// 格式化用于新建calendar

                // Separators are stripped so the text parses with the compact pattern; a malformed
                // value throws ParseException, which is caught below, and no alarms are set.
                String startTime = startDatetime.replace("-", "").replace(" ", "").replace(":", "");
                String endTime = endDatetime.replace("-", "").replace(" ", "").replace(":", "");
                Date startDate = sdf.parse(startTime);
                Date endDate = sdf.parse(endTime);
                Date nowDate = mCal.getTime();
                // A range that has already ended schedules nothing and leaves the default in
                // force.
                if (endDate.compareTo(nowDate) < 0) {
                    Intent intent = new Intent("time.alarm.action.invoke.profile");
                    intent.putExtra("profileID", -10);
                    context.sendBroadcast(intent);
                    Log.e("target", "The time is invaild");
                    return;
                } else if (startDate.compareTo(nowDate) > 0) {
                    Intent intent = new Intent("time.alarm.action.invoke.profile");
                    intent.putExtra("profileID", -10);
                    context.sendBroadcast(intent);
                } else if (startDate.compareTo(nowDate) <= 0) {
                    // Once the range has begun, Wi-Fi driven switching is stopped so it does not
                    // override the time profile.
                    context.sendBroadcast(new Intent(SettingConstants.wifiAlarmStopAction));
                    context.sendBroadcast(new Intent(SettingConstants.cancelCheckWifiValidAction));
                }

                // The start alarm is set even when start has passed; AlarmManager fires a past
                // trigger immediately, which applies the profile now.
                Intent startIntent = new Intent("time.alarm.action.invoke.profile");
                startIntent.putExtra(TimeAlarmService.startTimeKey, toMillis(startDatetime));
                startIntent.putExtra("profileID", profileID);
                // Fixed request codes 1 and 2 are used for start and end, matching the stored id
                // of 2 that cancelAlarms counts down from.
                PendingIntent startPendingIntent = PendingIntent.getBroadcast(context, 1, startIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // 开始闹钟
                KeepAppRunService.timeAlarmManager.set(AlarmManager.RTC_WAKEUP, toMillis(startDatetime),
                        startPendingIntent);
                KeepAppRunService.pendingTasks.add(startPendingIntent);
                Log.d("target", ">>>>>>>>>>>>> the task Originally =  "
                        + new Date(toMillis(startDatetime)).toString());

                // 构建数据结构，保存现场
                TimedId item = new TimedId(-10, toMillis(endDatetime));
                KeepAppRunService.savedList = null;
                KeepAppRunService.savedList = new ArrayList();
                KeepAppRunService.savedList.add(item);

                Intent endIntent = new Intent("time.alarm.action.invoke.profile");
                endIntent.putExtra("profileID", -10);
                PendingIntent endPendingIntent = PendingIntent.getBroadcast(context, 2, endIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                KeepAppRunService.timeAlarmManager.set(AlarmManager.RTC_WAKEUP, toMillis(endDatetime),
                        endPendingIntent);
                KeepAppRunService.pendingTasks.add(endPendingIntent);
                Log.d("target", ">>>>>>>>>>>>> the task Originally =  "
                        + new Date(toMillis(endDatetime)).toString());
                // Records 2 as the highest request code used, for the fallback in cancelAlarms.
                PrefsStore.setPendingIntentId(context, 2);

            } catch (ParseException e) {
                e.printStackTrace();
                Log.e("target", e.getLocalizedMessage());
            }

        } else {
            if (mSharedPreferences.getBoolean("all_day", false)) {
                Calendar calendar = Calendar.getInstance();
                String[] endTimeStr = endDatetime.split(" ")[0].split("-");
                calendar.set(Calendar.YEAR, Integer.parseInt(endTimeStr[0]));
                calendar.set(Calendar.MONTH, Integer.parseInt(endTimeStr[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endTimeStr[2]));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                startDatetime = startDatetime.split(" ")[0] + " " + "00:00";
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                endDatetime = df.format(calendar.getTime());
            }

            boolean startInFuture = toMillis(startDatetime) > System.currentTimeMillis();
            // A weekly schedule that has not started yet builds no points now. The default
            // applies, and a "creat" alarm at the start time reruns the whole setup then.
            if (startInFuture) {
                Log.d("target",
                        "In TimeAlarmService: Cause start time behind the current time , So set time task at later");
                Intent intent = new Intent("time.alarm.action.invoke.profile");
                intent.putExtra("profileID", -10);
                context.sendBroadcast(intent);
                Intent timeCreateIntent = new Intent("time.alarm.action.creat");
                PendingIntent timeCreatePendingIntent = PendingIntent.getBroadcast(context, 999996, timeCreateIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                KeepAppRunService.timeAlarmManager.set(AlarmManager.RTC_WAKEUP, toMillis(startDatetime),
                        timeCreatePendingIntent);
                KeepAppRunService.pendingTasks.add(timeCreatePendingIntent);
                return;
            }

            // Only the current week's entries are produced; the weekly "repeat" alarm rebuilds the
            // next week.
            List listTasks = buildSchedule(profileID, startDatetime, endDatetime, repeatValues); // 对list时间正序由小到大排序
            if (listTasks != null) {
                for (Object element : listTasks) {
                }
            }
            List lastList = computeTimeline(listTasks);
            if (lastList != null) {
                for (Object element : lastList) {
                    Log.d("target",
                            ">>>>>>>>>>>>> the task lastList =  " + new Date(((TimedId) element).getTime()).toString()
                                    + "  \n **** profileID = " + ((TimedId) element).getId());
                }
            }
            // A null result from computeTimeline counts as zero points.
            int size = lastList == null ? 0 : lastList.size();
            KeepAppRunService.savedList = lastList;
            PendingIntent startPendingIntent;
            int i = 0, n = 0;
            // i and n advance together, so request codes run from 1 to size. Each alarm carries
            // its point's time and id, and a -10 id makes onReceive fall back to the default.
            for (i = 0, n = 0; i < size; i++, n++) {
                Intent startIntent = new Intent("time.alarm.action.invoke.profile");
                startIntent.putExtra(TimeAlarmService.startTimeKey, ((TimedId) lastList.get(i)).getTime());
                startIntent.putExtra("profileID", ((TimedId) lastList.get(i)).getId());
                startPendingIntent = PendingIntent.getBroadcast(context, n + 1, startIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                KeepAppRunService.timeAlarmManager.set(AlarmManager.RTC_WAKEUP, ((TimedId) lastList.get(i)).getTime(),
                        startPendingIntent);
                KeepAppRunService.pendingTasks.add(startPendingIntent);
            }
            // n ends equal to size, the highest request code just used, which cancelAlarms counts
            // down from.
            PrefsStore.setPendingIntentId(context, n);

            // With no points left, nothing is scheduled, so the default is applied now.
            if (size == 0) {
                Intent intent = new Intent("time.alarm.action.invoke.profile");
                intent.putExtra("profileID", -10);
                context.sendBroadcast(intent);
            }
            // If the earliest remaining point is still ahead, no range is active yet, so the
            // default is applied until that alarm fires.
            if (size > 0 && ((TimedId) lastList.get(0)).getTime() > System.currentTimeMillis()) {
                Intent intent = new Intent("time.alarm.action.invoke.profile");
                intent.putExtra("profileID", -10);
                context.sendBroadcast(intent);
            }

        }

    }

    /**
     * Each branch handles one action string; these strings must match the intents built in this
     * class and sent from elsewhere.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("time.alarm.action.creat")) {
            Log.i("target",
                    "------<<<<<<<<<<<< In TimeAlarmService: TIME_ALARM_SERVICE_ACTION_CREAT>>>>>>>>>>>>>>>>>---- ");
            SharedPreferences mSharedPreferences = context.getSharedPreferences("Time",
                    Context.MODE_PRIVATE);
            // The default here is 0, so a missing id counts as no profile configured.
            int profileID = mSharedPreferences.getInt("time_profile_id", 0);
            if (profileID == 0) {
                Log.i("target",
                        "------<<<<<<<<<<<< In TimeAlarmService: SettingConstants.TIME_SHARED_PREFERENCES_PROFILE_ID = 0 >>>>>>>>>>>>>>>>>---- ");
                switchToDefault(context);
            } else {
                {
                    // Reset before rebuilding; scheduleFromPreferences stores the new highest
                    // code.
                    PrefsStore.setPendingIntentId(context, 0);
                    if (database == null) {
                        database = ProfileDatabase2.getInstance(context);
                    }

                    if (KeepAppRunService.timeAlarmManager == null) {
                        KeepAppRunService.timeAlarmManager = (AlarmManager) context
                                .getSystemService(Context.ALARM_SERVICE);
                    }

                    // Existing point alarms are cancelled first so the new set does not mix with
                    // stale ones.
                    cancelAlarms(context, KeepAppRunService.timeAlarmManager, KeepAppRunService.pendingTasks);
                    Intent timeRepeatIntent = new Intent("time.alarm.action.repeat");
                    KeepAppRunService.timeRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999998, timeRepeatIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    // Computes the delay to the next Monday 00:00. DAY_IN_MILLIS minus the time
                    // since midnight gives the time to tonight's midnight, and whole days are then
                    // added for the days left. Example: Friday 18:00:00 gives 86,400,000 −
                    // 64,800,000 = 21,600,000 (6 h) plus 2 days, 54 h in all. On Sunday nothing is
                    // added, because tonight's midnight is already Monday 00:00.
                    long timeLagFromNowToNextMonday = DateUtils.DAY_IN_MILLIS;
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String timeStr = sdf.format(cal.getTime());
                    String[] timeParts = timeStr.split(":");
                    // 从本地时间毫秒转换为时分秒换算为毫秒时间
                    int millitimeSecond = Integer.parseInt(timeParts[0]) * 60 * 60 + Integer.parseInt(timeParts[1]) * 60
                            + Integer.parseInt(timeParts[2]);
                    // The 1000L literal keeps the multiplication in long arithmetic.
                    long millitimeTotal = millitimeSecond * 1000L;

                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    timeLagFromNowToNextMonday = timeLagFromNowToNextMonday - millitimeTotal;
                    if (dayOfWeek == Calendar.MONDAY) {
                        timeLagFromNowToNextMonday += 6 * DateUtils.DAY_IN_MILLIS;
                    } else if (dayOfWeek == Calendar.TUESDAY) {
                        timeLagFromNowToNextMonday += 5 * DateUtils.DAY_IN_MILLIS;
                    } else if (dayOfWeek == Calendar.WEDNESDAY) {
                        timeLagFromNowToNextMonday += 4 * DateUtils.DAY_IN_MILLIS;
                    } else if (dayOfWeek == Calendar.THURSDAY) {
                        timeLagFromNowToNextMonday += 3 * DateUtils.DAY_IN_MILLIS;
                    } else if (dayOfWeek == Calendar.FRIDAY) {
                        timeLagFromNowToNextMonday += 2 * DateUtils.DAY_IN_MILLIS;
                    } else if (dayOfWeek == Calendar.SATURDAY) {
                        timeLagFromNowToNextMonday += 1 * DateUtils.DAY_IN_MILLIS;
                    } else if (dayOfWeek == Calendar.SUNDAY) {

                    } else{
                    	timeLagFromNowToNextMonday = 0;
                    }

                    Log.d("target", ">>>>>>>>>>>>> the Time lag  from now to sunday 24:00= "
                            + new Date(System.currentTimeMillis() + timeLagFromNowToNextMonday).toString());

                    // At that Monday the "repeat" action fires and rebuilds the week's alarms.
                    KeepAppRunService.timeAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLagFromNowToNextMonday,
                            KeepAppRunService.timeRepeatAlarmIntent);


                    scheduleFromPreferences(context);

                }
            }
        } else if (intent.getAction().equals("time.alarm.action.repeat")) {// 如果接收到了TIME_ALARM_SERVICE_ACTION_REPEAT，那么启动scheduleFromPreferences()；
            Log.i("target",
                    "------<<<<<<<<<<<<TIME_ALARM_SERVICE_ACTION_REPEAT>>>>>>>>>>>>>>>>>---- ");
            // Rebuilds only while the time alarm is flagged running; otherwise no next repeat is
            // set and the weekly chain stops.
            if (PrefsStore.isTimeAlarmRunning(context)) {
                PrefsStore.setPendingIntentId(context, 0);
                Intent timeRepeatIntent = new Intent("time.alarm.action.repeat");
                // Request code 999996 is shared with the "creat" alarm, but the action differs, so
                // AlarmManager treats the two as separate alarms.
                KeepAppRunService.timeRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999996, timeRepeatIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (KeepAppRunService.timeAlarmManager == null) {
                    KeepAppRunService.timeAlarmManager = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                }
                // The next repeat is set one weekMillis from now before rescheduling. None of the
                // intents this class adds to pendingTasks is the repeat intent, so the cancel
                // below leaves it alone.
                KeepAppRunService.timeAlarmManager.set(AlarmManager.RTC_WAKEUP, KeepAppRunService.weekMillis
                        + System.currentTimeMillis(), KeepAppRunService.timeRepeatAlarmIntent);
                cancelAlarms(context, KeepAppRunService.timeAlarmManager, KeepAppRunService.pendingTasks);
                scheduleFromPreferences(context);
            }
        } else if (intent.getAction().equals("time.alarm.action.invoke.profile")) {
            Log.i("target",
                    "------<<<<<<<<<<<<TIME_ALARM_INVOKE_PROFILE_ACTION>>>>>>>>>>>>>>>>>---- ");
            // A missing extra counts as -10, the default.
            int profileID = intent.getIntExtra("profileID", -10);
            if (profileID == -10) {
                switchToDefault(context);
            } else {
                if (database == null) {
                    database = ProfileDatabase2.getInstance(context);
                }
                // Records the time profile as active and clears the manual and calendar flags
                // before switching.
                PrefsStore.getPreferences(context).edit().putBoolean("isManual", false)
                        .putBoolean("isCalendarProdile", false).putBoolean("isTimeProfile", true).commit();
                context.sendBroadcast(new Intent("broadcast.action.wifi.scan.destroy"));
                if (PrefsStore.isWifiServiceRunning(context)) {// 首先把wifi存在的定时闹钟等相关动作全部取消（初始化为空的闹钟也要取消）
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // PendingIntents are created when missing so that cancel has something to
                    // match; the same action and request code match an alarm set earlier.
                    if (KeepAppRunService.wifiRepeatAlarmIntent == null) {
                        Intent wifiRepeatIntent = new Intent("repeating");
                        KeepAppRunService.wifiRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999999,
                                wifiRepeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    alarmManager.cancel(KeepAppRunService.wifiRepeatAlarmIntent);
                    if (KeepAppRunService.wifiCheckAlarmIntent == null) {
                        Intent wifiCheckIntent = new Intent("repeating.check");
                        KeepAppRunService.wifiCheckAlarmIntent = PendingIntent.getBroadcast(context, 100000, wifiCheckIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    if (KeepAppRunService.wifiRescanAlarmIntent == null) {
                        KeepAppRunService.wifiRescanAlarmIntent = PendingIntent.getBroadcast(context, 999995,
                                new Intent("broadcast.action.wifi.scan.fifteen"), PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    alarmManager.cancel(KeepAppRunService.wifiRescanAlarmIntent);
                    alarmManager.cancel(KeepAppRunService.wifiCheckAlarmIntent);
                    // The delayed "creat" alarm is cancelled as well.
                    PendingIntent timeCreatePendingIntent = PendingIntent.getBroadcast(context, 999996, new Intent("time.alarm.action.creat"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(timeCreatePendingIntent);
                }
                // The extra is known to be present here, so the default of 1 never applies and the
                // same id is read again.
                profileID = intent.getIntExtra("profileID", 1);
                ProfileManager.getInstance(context).switchProfileById(profileID);
            }
        } else if (intent.getAction().equals("time.alarm.action.clear")) {
            Log.i("target",
                    "------<<<<<<<<<<<<TIME_ALARM_SERVICE_ACTION_CLEAR>>>>>>>>>>>>>>>>>---- ");
            // Cancels the point alarms and erases the stored time profile; unlike the manual
            // clear, it does not cancel the weekly repeat alarm.
            cancelAlarms(context, KeepAppRunService.timeAlarmManager, KeepAppRunService.pendingTasks);
            PrefsStore.clearTimeProfile(context);
            if (database != null) {
                database.close();
            }

        } else if (intent.getAction().equals("alarm.action.manul.clear")) {
            Log.i("target",
                    "------<<<<<<<<<<<<IN_TIME_ALARM_SERVICE_ACTION_MANUL_CLEAR>>>>>>>>>>>>>>>>>---- ");
            if (KeepAppRunService.timeAlarmManager == null) {
                KeepAppRunService.timeAlarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
            }
            // Clearing the running flag also stops the repeat branch from rescheduling if a repeat
            // alarm still fires.
            PrefsStore.setTimeAlarmRunning(context, false);
            PrefsStore.clearTimeProfile(context);
            if (database != null) {
                database.close();
            }
            if (KeepAppRunService.timeAlarmManager != null && KeepAppRunService.timeRepeatAlarmIntent != null) {
                KeepAppRunService.timeAlarmManager.cancel(KeepAppRunService.timeRepeatAlarmIntent);
            }
            cancelAlarms(context, KeepAppRunService.timeAlarmManager, KeepAppRunService.pendingTasks);
        } else if (intent.getAction().equals(SettingConstants.timeSetAction)) {
            Log.i("target",
                    "------<<<<<<<<<<<<IN_TIME_TIME_ANDROID_ACTION_TIME_SET>>>>>>>>>>>>>>>>>---- ");
            // Alarm times were computed against the old clock, so a clock change is passed on as a
            // broadcast to start all services.
            context.sendBroadcast(new Intent(SettingConstants.startAllServiceAction));
        } else if (intent.getAction().equals("time.alarm.action.suspend")) {
            Log.i("target",
                    "------<<<<<<<<<<<<TIME_ALARM_SERVICE_ACTION_SUSPEND>>>>>>>>>>>>>>>>>---- ");
            // Suspend cancels the repeat and point alarms but keeps the stored settings and the
            // running flag, unlike the manual clear.
            if (KeepAppRunService.timeAlarmManager != null && KeepAppRunService.timeRepeatAlarmIntent != null) {
                KeepAppRunService.timeAlarmManager.cancel(KeepAppRunService.timeRepeatAlarmIntent);
            }
            cancelAlarms(context, KeepAppRunService.timeAlarmManager, KeepAppRunService.pendingTasks);
        }
    }
}
