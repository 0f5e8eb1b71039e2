/*
 * Drives calendar-based profile switching. The create action checks whether the configured
 * calendar event is active and broadcasts invoke or stop. It then arms a one-shot alarm that sends
 * the repeat action 60 s later, and each repeat re-checks and re-arms itself. The
 * hasScheduleInvokedProfile and hasScheduleStopProfile flags remember which side was last applied,
 * so repeats broadcast only on a change. Invoking cancels the Wi-Fi and time alarms and switches
 * to the stored calendar profile; stopping hands over to the time alarm, the Wi-Fi alarm or the
 * last profile. The calendar AlarmManager and repeat PendingIntent are static KeepAppRunService
 * fields shared with AlarmReceiver.
 */
package com.lornevan.superprofile.bc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.CalendarUtils;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

public class CalendarAlarmReceiver extends BroadcastReceiver {

	/**
	 * Created on the first invoke action and closed on the clear action. Being static, it outlives
	 * each receiver instance.
	 */
	private static ProfileDatabase2 profileDb;
	/**
	 * Holds the stored calendar_id long as a string, cached across broadcasts. The repeat action
	 * reloads it from preferences when the process has lost it, and a missing id becomes "0".
	 */
	private static String calendarId;

	private static void cancelRepeatAlarm() {
		if (KeepAppRunService.calendarAlarmManager != null && KeepAppRunService.calendarRepeatAlarmIntent != null) {
			KeepAppRunService.calendarAlarmManager.cancel(KeepAppRunService.calendarRepeatAlarmIntent);
		}
	}

	/**
	 * Sets a one-shot alarm 60 s ahead rather than a repeating alarm. The repeat branch calls this
	 * again each time, which keeps the chain alive. Request code 999997 matches the one
	 * AlarmReceiver uses, so its cancel reaches this alarm.
	 */
	private static void scheduleRepeat(Context context) {
		Intent calendarRepeatIntent = new Intent("calendar.alarm.action.repeat");
		if (KeepAppRunService.calendarAlarmManager == null) {
			KeepAppRunService.calendarAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		KeepAppRunService.calendarRepeatAlarmIntent = PendingIntent.getBroadcast(context,999997, calendarRepeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		KeepAppRunService.calendarAlarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + 60000L,KeepAppRunService.calendarRepeatAlarmIntent);
	}

	/**
	 * Marks the calendar profile as stopped, then hands control to the next source: time alarm,
	 * else Wi-Fi alarm, else the last profile. commit writes synchronously, so the flags are
	 * stored before the broadcasts are handled.
	 */
	private static void handleStopProfile(Context context) {
		
		PrefsStore.getPreferences(context).edit()
				.putBoolean("isCalendarProdile", false)
				.putBoolean("hasScheduleInvokedProfile", false)
				.putBoolean("hasScheduleStopProfile", true).commit();
		if (PrefsStore.isTimeAlarmRunning(context)) {
			Log.i("target", "Not in calendar time \\ Change to time service ");
			context.sendBroadcast(new Intent("time.alarm.action.creat"));
		} else if (PrefsStore.isWifiServiceRunning(context)) {
			context.sendBroadcast(new Intent(SettingConstants.wifiAlarmStartAction));
		} else {
			ProfileManager.getInstance(context).restoreLastProfile();
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("calendar.alarm.action.creat")) {
			Log.i("target", "------<<<<<<<<<<<<CALENDAR_ALARM_ACTION_CREAT>>>>>>>>>>>>>>>>>---- ");
			// A calendar profile id of 0 means no calendar profile is set, so the create action
			// acts as a stop.
			if (context.getSharedPreferences("schedule", Context.MODE_PRIVATE).getInt("calendar_profile_id", 0) == 0) {
				handleStopProfile(context);
			} else {
				// Clearing both remembered states drops whatever an earlier schedule left behind.
				// The invoke or stop broadcast below then sets one of them again.
				PrefsStore.clearScheduleInvoked(context);
				PrefsStore.clearScheduleStop(context);

				SharedPreferences schedulePreference = context.getSharedPreferences("schedule", Context.MODE_PRIVATE);
				calendarId = schedulePreference.getLong("calendar_id", 0) + "";
				// Any pending repeat is cancelled first; scheduleRepeat then arms a fresh one 60 s
				// out.
				cancelRepeatAlarm();
				if (CalendarUtils.isCalendarEventActive(calendarId, context)) {
					context.sendBroadcast(new Intent("calendar.alarm.action.invoke.profile"));

				} else {
					context.sendBroadcast(new Intent("calendar.alarm.action.stop.profile"));
				}
				scheduleRepeat(context);
			}

		} else if (action.equals("calendar.alarm.action.repeat")) {

			Log.i("target", "------<<<<<<<<<<<<In CalendarAlamReciv: CALENDAR_ALARM_ACTION_REPEAT>>>>>>>>>>>>>>>>>---- ");
			// The chain ends once the schedule alarm flag is off, because scheduleRepeat is not
			// called again.
			if (PrefsStore.isScheduleAlarmRunning(context)) {
				if (calendarId == null) {
					calendarId = context.getSharedPreferences("schedule", Context.MODE_PRIVATE).getLong("calendar_id", 0) + "";
				}
				if (CalendarUtils.isCalendarEventActive(calendarId, context)) {
					// Broadcasts only on a change. For example, an active event with
					// hasScheduleInvokedProfile already true sends nothing, so the profile is
					// switched once per event rather than every minute.
					if (!PrefsStore.hasScheduleInvokedProfile(context)) {
						context.sendBroadcast(new Intent("calendar.alarm.action.invoke.profile"));
					}
				} else {
					if (!PrefsStore.hasScheduleStopProfile(context)) {
						context.sendBroadcast(new Intent("calendar.alarm.action.stop.profile"));
					}
				}
				scheduleRepeat(context);
			}
		} else if (action.equals("calendar.alarm.action.invoke.profile")) {

			Log.i("target", "------<<<<<<<<<<<<In CalendarAlamReciv: CALENDAR_ALARM_ACTION_INVOKE_PROFILE>>>>>>>>>>>>>>>>>---- ");

			if( profileDb == null ) {
				profileDb = ProfileDatabase2.getInstance(context);
			}
			
			// These flags are committed before anything else, so the next repeat sees
			// hasScheduleInvokedProfile and does not resend the invoke.
			PrefsStore.getPreferences(context).edit()
					.putBoolean("isManual", false)
					.putBoolean("isCalendarProdile", true)
					.putBoolean("hasScheduleInvokedProfile", true)
					.putBoolean("hasScheduleStopProfile", false).commit();

			// The calendar profile takes over, so Wi-Fi scanning is destroyed and the Wi-Fi and
			// time alarms are cancelled. Missing PendingIntents are rebuilt with the same actions
			// and request codes as in AlarmReceiver so each cancel still matches. The calendar
			// repeat is left running.
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			context.sendBroadcast(new Intent("broadcast.action.wifi.scan.destroy"));

			if (KeepAppRunService.wifiCheckAlarmIntent == null) {
				intent = new Intent("repeating.check");
				KeepAppRunService.wifiCheckAlarmIntent = PendingIntent.getBroadcast(context,100000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			if (KeepAppRunService.wifiRepeatAlarmIntent == null) {
				intent = new Intent("repeating");
				KeepAppRunService.wifiRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			if (KeepAppRunService.timeRepeatAlarmIntent == null) {
				intent = new Intent("time.alarm.action.repeat");
				KeepAppRunService.timeRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999998, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			}
			// uses the last intent built above, or the received one if none was built
			alarmManager.cancel(PendingIntent.getBroadcast(context, 999996, intent, PendingIntent.FLAG_UPDATE_CURRENT));

			Intent timeProfileIntent = new Intent("time.alarm.action.invoke.profile");
			// Code 0 is also covered by the loop below, which cancels numbered time-profile alarms
			// down from the stored counter before resetting it to 0.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, timeProfileIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
			int i = PrefsStore.getPendingIntentId(context);
			while(i>=0){
				alarmManager.cancel(PendingIntent.getBroadcast(context,i, timeProfileIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				i--;
			}
			PrefsStore.setPendingIntentId(context, 0);

			// 取消准备启动timeService的PendingIntent
			PendingIntent timeCreatPendingIntent = PendingIntent.getBroadcast(context, 999996,new Intent("time.alarm.action.creat"), PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(timeCreatPendingIntent);
			if (KeepAppRunService.wifiRescanAlarmIntent == null) {
				KeepAppRunService.wifiRescanAlarmIntent = PendingIntent.getBroadcast(context, 999995, new Intent("broadcast.action.wifi.scan.fifteen"), PendingIntent.FLAG_UPDATE_CURRENT);
			}
			alarmManager.cancel(KeepAppRunService.wifiRescanAlarmIntent);
			alarmManager.cancel(KeepAppRunService.wifiRepeatAlarmIntent);
			alarmManager.cancel(KeepAppRunService.wifiCheckAlarmIntent);
			alarmManager.cancel(KeepAppRunService.timeRepeatAlarmIntent);

			SharedPreferences preferences = context.getSharedPreferences("schedule", Context.MODE_PRIVATE);
			// A missing key falls back to profile id 1 here, whereas the create action reads a
			// missing key as 0 and stops.
			int profileId = preferences.getInt("calendar_profile_id", 1);
			ProfileManager.getInstance(context).switchProfileById(profileId);

		} else if (action.equals("calendar.alarm.action.stop.profile")) {

			Log.i("target", "------<<<<<<<<<<<<CALENDAR_ALARM_ACTION_STOP_PROFILE>>>>>>>>>>>>>>>>>---- ");
			handleStopProfile(context);

		} else if (action.equals("calendar.alarm.action.clear")) {

			Log.i("target", "------<<<<<<<<<<<<CALENDAR_ALARM_ACTION_CLEAR>>>>>>>>>>>>>>>>>---- ");
			// Cancels the repeat and resets the profile and remembered states, but leaves the
			// schedule alarm flag as it is. The manual clear below turns that flag off as well.
			if (KeepAppRunService.calendarAlarmManager != null && KeepAppRunService.calendarRepeatAlarmIntent != null) {
				KeepAppRunService.calendarAlarmManager.cancel(KeepAppRunService.calendarRepeatAlarmIntent);
			}
			PrefsStore.clearCalendarProfile(context);
			PrefsStore.clearScheduleInvoked(context);
			PrefsStore.clearScheduleStop(context);
			if( profileDb != null ) {
				profileDb.close();
			}
		} else if (action.equals(SettingConstants.timeSetAction)) {

			// The time-set action is only logged.
			Log.i("target", "------<<<<<<<<<<<<IN_CALENDAR_TIME_ANDROID_ACTION_TIME_SET>>>>>>>>>>>>>>>>>---- ");
		} else if (intent.getAction().equals("alarm.action.manul.clear")) {
			Log.i("target", "------<<<<<<<<<<<<IN_CALENDAR_ALARM_ACTION_MANUL_CLEAR>>>>>>>>>>>>>>>>>---- ");
			// Turning the flag off also halts a repeat that still fires, since the repeat branch
			// checks it.
			PrefsStore.setScheduleAlarmRunning(context, false);
			PrefsStore.clearCalendarProfile(context);
			cancelRepeatAlarm();
		}
	}

}
