/*
 * Holds static state that other components read and write, namely the check interval, alarm
 * managers and pending intents, and the shared SharedPreferences. As a service it allows no
 * binding, since onBind returns null.
 */
package com.lornevan.superprofile.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.format.DateUtils;

import java.util.List;

public class KeepAppRunService extends Service {

	public static List pendingTasks;
	public static List savedList;
	
	/**
	 * ProfileXmlHandler divides this by 60 and by 1000 to get minutes, giving 5.
	 */
	public static int checkIntervalMillis = 300000;//5min--->300000
	private static int minuteSeconds = 60;

	public static AlarmManager wifiCheckAlarmManager;
	public static AlarmManager wifiRepeatAlarmManager;
	public static AlarmManager calendarAlarmManager;
	public static AlarmManager timeAlarmManager;

	public static PendingIntent wifiCheckAlarmIntent;
	public static PendingIntent wifiRepeatAlarmIntent;
	public static PendingIntent calendarRepeatAlarmIntent;
	public static PendingIntent timeRepeatAlarmIntent;
	public static PendingIntent wifiRescanAlarmIntent;
	
	/**
	 * A week in milliseconds, 7 × 24 × 60 × 60 × 1000 = 604800000.
	 */
	public static long weekMillis = DateUtils.WEEK_IN_MILLIS;
	
	/**
	 * Static and possibly null; WifiService fills it on first need, and ProfileXmlHandler reads it
	 * without a check.
	 */
	public static SharedPreferences preferences;

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
