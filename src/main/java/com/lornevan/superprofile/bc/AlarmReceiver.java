/*
 * Dispatches the app's alarm and control broadcasts by action string, coordinating Wi-Fi scanning,
 * the time and calendar alarm receivers, and profile restoration. PendingIntents and AlarmManagers
 * kept as static fields on KeepAppRunService are shared with other receivers. Whenever such a
 * field is still null, the PendingIntent is rebuilt here with the same action and request code so
 * a cancel still reaches the alarm. Flags in PrefsStore (system running, app running, Wi-Fi
 * service running, schedule and time alarm running) choose each branch. Starting all services
 * always tears everything down through cancelAllAlarms first, then re-arms one source in priority
 * order: calendar, then time, then Wi-Fi, else the last profile.
 */
package com.lornevan.superprofile.bc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lornevan.superprofile.R;
import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.WifiActivity;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.core.ServiceUtils;
import com.lornevan.superprofile.service.KeepAppRunService;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Stops every alarm-driven source. It cancels the repeating Wi-Fi, time and calendar alarms,
	 * every numbered time-profile alarm and the pending time creation, then broadcasts the clear
	 * and destroy actions so the components holding that state can reset it. Both the stop-all
	 * action and the start-all action go through here.
	 */
	public static void cancelAllAlarms( Context context )
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// If the Wi-Fi service is not actually running, the operating flag is reset, so a stale
		// true cannot block the scans requested by the repeating branches of onReceive.
		if(!ServiceUtils.isServiceRunning(context, "com.lornevan.superprofile.service.WifiService")){
			PrefsStore.setWifiServiceOperating(context, false);
		}
		// AlarmManager.cancel matches an alarm by intent action and request code. Rebuilding the
		// PendingIntent with the same pair ("repeating.check", 100000) therefore cancels an alarm
		// set elsewhere, even when the static field has been lost, such as after a process
		// restart.
		if(KeepAppRunService.wifiCheckAlarmIntent==null){
			Intent repeating = new Intent("repeating.check");
			KeepAppRunService.wifiCheckAlarmIntent = PendingIntent.getBroadcast(context,100000, repeating, PendingIntent.FLAG_UPDATE_CURRENT);
		}


		if(KeepAppRunService.wifiRepeatAlarmIntent==null){
			Intent repeating = new Intent("repeating");
			KeepAppRunService.wifiRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999999, repeating, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		if(KeepAppRunService.timeRepeatAlarmIntent==null){
			Intent timerRepeat = new Intent("time.alarm.action.repeat");
			KeepAppRunService.timeRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999998, timerRepeat,PendingIntent.FLAG_UPDATE_CURRENT);
			// This also cancels a "time.alarm.action.repeat" alarm registered under request code
			// 999996, which differs from the 999998 stored in the static field.
			PendingIntent timeRepeatPendingIntent = PendingIntent.getBroadcast(context, 999996,timerRepeat, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(timeRepeatPendingIntent);
		}
		if(KeepAppRunService.calendarRepeatAlarmIntent==null){
			Intent calendarRepeat = new Intent("calendar.alarm.action.repeat");
			KeepAppRunService.calendarRepeatAlarmIntent = PendingIntent.getBroadcast(context, 999997, calendarRepeat,PendingIntent.FLAG_UPDATE_CURRENT);
		}

		Intent timeProfileIntent = new Intent("time.alarm.action.invoke.profile");
		// Time-profile alarms use request codes from 0 up to the counter stored in PrefsStore, so
		// counting down cancels each one. For example, a stored 3 cancels codes 3, 2, 1 and 0. A
		// negative stored value skips the loop.
		int i = PrefsStore.getPendingIntentId(context);
		while(i>=0){
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,i, timeProfileIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
			i--;
		}
		// Resetting the counter to 0 records that no numbered time-profile alarms remain.
		PrefsStore.setPendingIntentId(context, 0);
		// 取消前面的准备启动时间服务的任务
		PendingIntent timeCreatPendingIntent = PendingIntent.getBroadcast(context, 999996,new Intent("time.alarm.action.creat"), PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(timeCreatPendingIntent);
		if(KeepAppRunService.wifiRescanAlarmIntent==null){
			Intent check = new Intent("broadcast.action.wifi.scan.fifteen");
			KeepAppRunService.wifiRescanAlarmIntent = PendingIntent.getBroadcast(context, 999995, check,PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// The rescan PendingIntent is ensured just above and the others at the top, so none of
		// these cancel calls receives null.
		alarmManager.cancel(KeepAppRunService.wifiRescanAlarmIntent);
		alarmManager.cancel(KeepAppRunService.wifiRepeatAlarmIntent);
		alarmManager.cancel(KeepAppRunService.wifiCheckAlarmIntent);
		alarmManager.cancel(KeepAppRunService.timeRepeatAlarmIntent);
		alarmManager.cancel(KeepAppRunService.calendarRepeatAlarmIntent);
		// These broadcasts let the receivers owning calendar, time, profile-invoke and Wi-Fi scan
		// state drop it. On "calendar.alarm.action.clear", for instance, CalendarAlarmReceiver
		// cancels its repeat and clears its schedule flags.
		context.sendBroadcast(new Intent("calendar.alarm.action.clear"));
		context.sendBroadcast(new Intent("time.alarm.action.clear"));
		context.sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
		context.sendBroadcast(new Intent("broadcast.action.wifi.scan.destroy"));
		
	}

	private static void showToast( Context context, int resId )
	{
		Toast.makeText(context, context.getText(resId), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch compares against a fixed action. An action matching none of them is ignored.
		String action = intent.getAction();
		// This is the Wi-Fi repeat alarm. A scan is requested only when none is already in
		// progress and the app is marked running.
		if (action.equals("repeating")) {
			Log.d("target", ">>>>>>>> In AlarmReceiver: wifiService repeat <<<<<<<");
			if (!PrefsStore.isOperatingWifiService(context) && PrefsStore.isAppRunning(context)) {
				context.sendBroadcast(new Intent("broadcast.action.wifi.scan"));
			}

		} else if (action.equals("repeating.check") && PrefsStore.isWifiServiceRunning(context)) {
			// This branch handles the check alarm only while the Wi-Fi service flag is set;
			// otherwise the action falls through to the later comparisons.
			Log.d("target", ">>>>>>>> In AlarmReceiver: repeating.check <<<<<<<");
			if (!PrefsStore.isOperatingWifiService(context) && PrefsStore.isAppRunning(context)) {

				context.sendBroadcast(new Intent("broadcast.action.wifi.scan"));

			}
		} else if (SettingConstants.checkWifiValidAction.equals(action)) {
			// Any pending check alarm is cancelled first. The validity check then runs only when
			// both the system flag and the Wi-Fi service flag are on.
			if (KeepAppRunService.wifiCheckAlarmManager != null && KeepAppRunService.wifiCheckAlarmIntent != null) {
				KeepAppRunService.wifiCheckAlarmManager.cancel(KeepAppRunService.wifiCheckAlarmIntent);
			}
			if (PrefsStore.isSystemRunning(context)) {
				if (PrefsStore.isWifiServiceRunning(context)) {
					WifiActivity.checkWifiValid(context);
				}
			}
		} else if (SettingConstants.cancelCheckWifiValidAction.equals(action)) {
			Log.d("target", ">>>>>>>> In AlarmReceiver CANCEL_TIMEING_CHECK_WIFI_VALID_ALARM_BROADCAST_ACTION <<<<<<<");
			// When the stored manager or intent is missing, the PendingIntent is rebuilt from
			// "repeating.check" with code 100000 and cancelled through a freshly obtained
			// AlarmManager, so the cancel still matches.
			if (KeepAppRunService.wifiCheckAlarmManager != null && KeepAppRunService.wifiCheckAlarmIntent != null) {
				KeepAppRunService.wifiCheckAlarmManager.cancel(KeepAppRunService.wifiCheckAlarmIntent);
			} else {
				Intent repeating = new Intent("repeating.check");
				KeepAppRunService.wifiCheckAlarmIntent = PendingIntent.getBroadcast(context,
						100000, repeating, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarms = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				alarms.cancel(KeepAppRunService.wifiCheckAlarmIntent);
			}
			
		} else if (SettingConstants.wifiServiceStartAction.equals(action)) {
			Log.d("target", ">>>>>>>> In AlarmReceiver: WIFI_SEVICE_START <<<<<<<");
			// The flag is set before the restart, so later "repeating.check" alarms are honoured.
			PrefsStore.setWifiServiceRunning(context, true);
			// A pending repeat alarm is cancelled and the old scan session destroyed before
			// startWifiService begins a new one. If only the manager is missing, it is created for
			// later use of the static field.
			if (KeepAppRunService.wifiRepeatAlarmManager != null && KeepAppRunService.wifiRepeatAlarmIntent != null) {
				KeepAppRunService.wifiRepeatAlarmManager.cancel(KeepAppRunService.wifiRepeatAlarmIntent);
			}else if(KeepAppRunService.wifiRepeatAlarmManager==null){
				KeepAppRunService.wifiRepeatAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			}
			context.sendBroadcast(new Intent("broadcast.action.wifi.scan.destroy"));
			WifiActivity.startWifiService(context);
		} else if (SettingConstants.wifiServiceStopAction.equals(action)) {
			Log.d("target", ">>>>>>>> In AlarmReceiver: WIFI_SEVICE_STOP <<<<<<<");
			// Clearing the flag also makes later "repeating.check" alarms ignored. The scan is
			// then destroyed and the repeat alarm cancelled.
			PrefsStore.setWifiServiceRunning(context, false);
			context.sendBroadcast(new Intent("broadcast.action.wifi.scan.destroy"));
			if (KeepAppRunService.wifiRepeatAlarmManager != null && KeepAppRunService.wifiRepeatAlarmIntent != null) {
				KeepAppRunService.wifiRepeatAlarmManager.cancel(KeepAppRunService.wifiRepeatAlarmIntent);
			}
		} else if (SettingConstants.wifiAlarmStartAction.equals(action)) {
			Log.d("target", ">>>>>>>> In AlarmReceiver: WIFI_ALARM_START <<<<<<<");
			// Unlike the service-start branch, this restarts scanning only if the Wi-Fi service
			// flag is already on, and it sends no destroy broadcast first.
			if (PrefsStore.isWifiServiceRunning(context)) {
				if (KeepAppRunService.wifiRepeatAlarmManager != null && KeepAppRunService.wifiRepeatAlarmIntent != null) {
					KeepAppRunService.wifiRepeatAlarmManager.cancel(KeepAppRunService.wifiRepeatAlarmIntent);
				}
				if(KeepAppRunService.wifiRepeatAlarmManager==null){
					KeepAppRunService.wifiRepeatAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				}
				WifiActivity.startWifiService(context);
			}
		} else if (SettingConstants.wifiAlarmStopAction.equals(action)) {
			Log.d("target", ">>>>>>>> In AlarmReceiver: WIFI_ALARM_STOP <<<<<<<");
			// Stops scanning without touching the Wi-Fi service flag, so a later
			// wifiAlarmStartAction can resume it.
			context.sendBroadcast(new Intent("broadcast.action.wifi.scan.destroy"));
			if (KeepAppRunService.wifiRepeatAlarmManager != null && KeepAppRunService.wifiRepeatAlarmIntent != null) {
				KeepAppRunService.wifiRepeatAlarmManager.cancel(KeepAppRunService.wifiRepeatAlarmIntent);
			}
		}
		else if (intent.getAction().equals(SettingConstants.startAllServiceAction)) {

			// Everything is cancelled before the system-running check, so this action stops all
			// alarms even when the system is off. A source is re-armed only when the system is on.
			Log.d("target", ">>>>>>>> In AlarmReceiver: START_SERVICE_IN_STATUE <<<<<<<");
			AlarmReceiver.cancelAllAlarms(context);

			if (PrefsStore.isSystemRunning(context)) {
				// Profile state from every source is cleared, so whichever source is re-armed
				// below starts with no leftover time, calendar, Wi-Fi or manual profile.
				PrefsStore.clearTimeProfile(context);
				PrefsStore.clearCalendarProfile(context);
				PrefsStore.setWifiProfile(context, false);
				PrefsStore.setManual(context, false);
				// A temp-profile start runs in two passes. The pass carrying isTempProfile only
				// schedules the follow-up, and the pass carrying isTempProfile_2 re-arms a source.
				// Neither pass takes the normal path below.
				boolean isTempProfile = intent.getBooleanExtra("isTempProfile", false);
				boolean isTempProfile_2 = intent.getBooleanExtra("isTempProfile_2", false);

				if (isTempProfile || isTempProfile_2) {
					// The second pass keeps the normal priority (calendar profile, then time
					// profile, then Wi-Fi) but never falls back to restoreLastProfile, so with no
					// source active the current profile stays as it is.
					if (isTempProfile_2) {
						Log.d("target", "In AlarmReceiver: ##############################  isTempProfile_2");
						if (PrefsStore.isScheduleAlarmRunning(context)) {
							SharedPreferences schedulePreference = context.getSharedPreferences(
									"schedule", Context.MODE_PRIVATE);
							int calendarProfileId = schedulePreference.getInt(
									"calendar_profile_id", 0);

							// A calendar profile id of 0 means none is configured, so the time
							// source is tried next; the same rule applies to the time profile id
							// below.
							if (calendarProfileId != 0) {
								context.sendBroadcast(new Intent("calendar.alarm.action.creat"));
							} else {
								if (PrefsStore.isTimeAlarmRunning(context)) {
									SharedPreferences timerPreference = context.getSharedPreferences(
											"Time", Context.MODE_PRIVATE);
									int timerProfileId = timerPreference.getInt(
											"time_profile_id", 0);
									if (timerProfileId != 0) {
										context.sendBroadcast(new Intent(
												"time.alarm.action.creat"));
									} else {
										if (PrefsStore.isWifiServiceRunning(context)) {
											context.sendBroadcast(new Intent(
													"broadcast.action.wifi.scan.destroy"));
											WifiActivity.startWifiService(context);
										}
									}
								} else {
									if (PrefsStore.isWifiServiceRunning(context)) {
										context.sendBroadcast(new Intent(
												"broadcast.action.wifi.scan.destroy"));

										WifiActivity.startWifiService(context);
									}
								}
							}
						} else {
							if (PrefsStore.isTimeAlarmRunning(context)) {
								SharedPreferences timerPreference = context.getSharedPreferences(
										"Time", Context.MODE_PRIVATE);
								int timerProfileId = timerPreference.getInt(
										"time_profile_id", 0);
								if (timerProfileId != 0) {
									context.sendBroadcast(new Intent(
											"time.alarm.action.creat"));
								} else {
									if (PrefsStore.isWifiServiceRunning(context)) {
										context.sendBroadcast(new Intent(
												"broadcast.action.wifi.scan.destroy"));

										WifiActivity.startWifiService(context);
									}
								}
							} else {
								if (PrefsStore.isWifiServiceRunning(context)) {
									context.sendBroadcast(new Intent(
											"broadcast.action.wifi.scan.destroy"));

									WifiActivity.startWifiService(context);
								}
							}
						}

					} else
					// 第一次调用
					if (isTempProfile) {
						// re-sends this action 15 seconds later as the second pass
						Intent secondPassIntent = new Intent(SettingConstants.startAllServiceAction);
						secondPassIntent.putExtra("isTempProfile_2", true);
						// Request code 1000001 with FLAG_UPDATE_CURRENT yields the same
						// PendingIntent each time. Repeating the first pass therefore replaces the
						// pending follow-up alarm instead of adding a second one.
						PendingIntent secondPassPendingIntent = PendingIntent.getBroadcast(context, 1000001, secondPassIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						// RTC_WAKEUP wakes the device if needed, at the current time plus 15000
						// ms.
						mAlarmManager.set(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + 15000,
								secondPassPendingIntent);
					}
				} else {
					// On the normal path, at most one source is re-armed: calendar wins over time,
					// time over Wi-Fi, and with none active the ProfileManager restores the last
					// profile. Sources are armed by broadcasting their create action rather than
					// by direct calls.
					if (PrefsStore.isScheduleAlarmRunning(context)) {
						SharedPreferences schedulePreference = context.getSharedPreferences(
								"schedule", Context.MODE_PRIVATE);
						int calendarProfileId = schedulePreference.getInt(
								"calendar_profile_id", 0);
						if (calendarProfileId != 0) {
							context.sendBroadcast(new Intent("calendar.alarm.action.creat"));
						} else {
							if (PrefsStore.isTimeAlarmRunning(context)) {
								SharedPreferences preference = context.getSharedPreferences(
										"Time", Context.MODE_PRIVATE);
								int timerProfileId = preference.getInt(
										"time_profile_id", 0);
								if (timerProfileId != 0) {
									context.sendBroadcast(new Intent(
											"time.alarm.action.creat"));
								} else {
									if (PrefsStore.isWifiServiceRunning(context)) {
										context.sendBroadcast(new Intent(
												"broadcast.action.wifi.scan.destroy"));
										WifiActivity.startWifiService(context);
									} else {
										ProfileManager.getInstance(context).restoreLastProfile();
									}
								}
							} else {
								if (PrefsStore.isWifiServiceRunning(context)) {
									context.sendBroadcast(new Intent(
											"broadcast.action.wifi.scan.destroy"));
									WifiActivity.startWifiService(context);
								} else {
									ProfileManager.getInstance(context).restoreLastProfile();
								}
							}
						}
					} else {
						if (PrefsStore.isTimeAlarmRunning(context)) {
							SharedPreferences preference = context.getSharedPreferences(
									"Time", Context.MODE_PRIVATE);
							int timerProfileId = preference.getInt(
									"time_profile_id", 0);
							if (timerProfileId != 0) {
								context.sendBroadcast(new Intent(
										"time.alarm.action.creat"));
							} else {
								if (PrefsStore.isWifiServiceRunning(context)) {
									context.sendBroadcast(new Intent(
											"broadcast.action.wifi.scan.destroy"));
									WifiActivity.startWifiService(context);
								} else {
									ProfileManager.getInstance(context).restoreLastProfile();
								}
							}
						} else {
							if (PrefsStore.isWifiServiceRunning(context)) {
								context.sendBroadcast(new Intent(
										"broadcast.action.wifi.scan.destroy"));
								WifiActivity.startWifiService(context);
							} else {
								ProfileManager.getInstance(context).restoreLastProfile();
							}
						}
					}
				}
			}
		} // 关闭 并且停止所有的闹铃
		else if (intent.getAction().equals(SettingConstants.stopCancelAllServiceAction)) {

			Log.d("target", ">>>>>>>> In AlarmReceiver: STOP_CANCEL_ALL_SERVICE <<<<<<<");
			// Performs the same full teardown as a start, without re-arming anything.
			cancelAllAlarms(context);
		} 
		// 大屏桌面小部件上的start和stop
		else if (intent.getAction().equals(SettingConstants.widgetStartStopAllServiceAction)) {
			Log.d("target", ">>>>>>>> In AlarmReceiver: FUNCTION_WIDGET_START_OR_STOP_SERVICE_IN_STATUE <<<<<<<");
			// The widget toggles the system flag in order: app flag, toast, system flag,
			// icon-state broadcast, then the start-all or stop-all action, which this receiver
			// handles itself. The flag must be written before start-all is sent, because that
			// branch re-arms a source only when isSystemRunning is true.
			PrefsStore.setAppRunning(context, true);
			if (!PrefsStore.isSystemRunning(context)) {
				showToast(context, R.string.str_desk_widget_toast_enable);
				PrefsStore.setSystemRunning(context, true);

				context.sendBroadcast(new Intent(SettingConstants.imgEnableAction));
				context.sendBroadcast(new Intent(SettingConstants.startAllServiceAction));
			} else {
				showToast(context, R.string.str_desk_widget_toast_disenable);
				PrefsStore.setSystemRunning(context, false);

				context.sendBroadcast(new Intent(SettingConstants.imgDisableAction));
				context.sendBroadcast(new Intent(SettingConstants.stopCancelAllServiceAction));
			}
		}
	}
}
