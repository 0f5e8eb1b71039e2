/*
 * Robolectric tests drive the scheduling screens and the time and calendar alarm receivers end to
 * end. They check what lands in the "Time", "schedule" and main preference files, which alarms
 * AlarmManager's shadow holds, and which profile the database marks active. setUp empties the
 * statics, points KeepAppRunService at a fresh preference file and inserts two profiles, Normal
 * and Silent, leaving Normal active. Tests either tap through activities with the UI helpers, or
 * send a creat broadcast and then act as the system with fire. newProcess can be called partway
 * through a test to show that the receivers recover from stored state alone.
 */
package com.lornevan.superprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.lornevan.superprofile.bc.*;
import com.lornevan.superprofile.core.*;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.stubs.CalendarProviderStandIn;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken once per test instance, so every offset in a test counts from the same instant; for
	 * example, now + 3600000 is one hour ahead.
	 */
	private final long now = System.currentTimeMillis();
	private ProfileDatabase2 db;
	/**
	 * Row id of the Silent profile: the setUp loop overwrites it on each pass, and Silent is
	 * inserted last.
	 */
	private int silent;

	@Before
	public void setUp() throws Exception {
		// as on Android 7 and later, where world-readable preferences throw
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		// Runs before the handles below are taken, so they belong to this test and not to statics
		// left by an earlier one.
		newProcess();
		KeepAppRunService.preferences = prefs("preferences1.2.7");
		db = ProfileDatabase2.getInstance(app);
		for (int i = 1; i <= 2; i++) {
			ContentValues v = new ContentValues();
			v.put("profile_name", i == 1 ? "Normal" : "Silent");
			// ringer_mode takes the loop index, 1 for Normal and 2 for Silent; vibrate_state is
			// the same for both.
			v.put("ringer_mode", i);
			v.put("vibrate_state", 2);
			silent = (int) db.insertProfile(v);
		}
		// Normal is the default that the time and calendar tests expect to get back.
		db.activateProfile("Normal");
	}

	private SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE, and the same name always yields the app's one file, so
		// values committed here are the ones the screens and receivers read.
		return app.getSharedPreferences(name, 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String at(long millis) {
		// Local time in the same layout that saveTime stores; for example, now + 7200000 gives the
		// minute two hours from now.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	private void saveTime(int profile, String start, String end, int repeat, String days) {
		// Writes the schedule straight into the "Time" file, as the time screen would save it,
		// always with all_day off. commit is synchronous, so the next broadcast or activity sees
		// the values.
		prefs("Time").edit().putInt("time_profile_id", profile).putString("start_date", start).putString("end_date", end)
				.putInt("repeat_type", repeat).putString("repeat_values", days).putBoolean("all_day", false).commit();
	}

	private java.util.List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/** The first scheduled alarm with this action (and profileID extra, unless null). */
	private ScheduledAlarm alarm(String action, Integer profile) {
		for (ScheduledAlarm a : alarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// getIntExtra falls back to 0, so with a non-null profile an alarm without the extra
			// matches only profile 0; a null profile matches any alarm with the action.
			if (action.equals(i.getAction()) && (profile == null || profile == i.getIntExtra("profileID", 0)))
				return a;
		}
		return null;
	}

	/** What the system does when the alarm's time comes: a one-shot alarm is dropped, then sent. */
	private void fire(ScheduledAlarm a) throws Exception {
		// interval 0 marks a one-shot alarm. Cancelling it before sending means that an alarm the
		// receiver re-arms with an equal PendingIntent survives, and alarm() afterwards finds only
		// what the receiver scheduled.
		if (a.interval == 0)
			app.getSystemService(AlarmManager.class).cancel(a.operation);
		a.operation.send();
		// Runs the broadcast, and anything it posted to the main looper, before the test checks
		// results.
		idle();
	}

	/** As after the system ended the app's process: the statics that the alarm receivers keep are gone. */
	private static void newProcess() throws Exception {
		AppStatics.clear(PrefsStore.class, KeepAppRunService.class, ProfileDatabase2.class, ProfileManager.class,
				DeviceSettings.class, WakeLockUtils.class, TimeAlarmService.class, CalendarAlarmReceiver.class);
		// calendarId is a private static of CalendarAlarmReceiver and is nulled by reflection, so
		// the calendar receiver starts with no remembered id.
		java.lang.reflect.Field id = CalendarAlarmReceiver.class.getDeclaredField("calendarId");
		id.setAccessible(true);
		id.set(null, null);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		// Idles after the tap so the work posted by the click handler runs.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the row of the latest list dialog that shows this text. */
	private static void choose(String text) {
		ListView list = dialog().findViewById(R.id.list);
		int n = list.getAdapter().getCount();
		for (int i = 0; i < n; i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows that are Maps are compared by their displayName value; any other row item is
			// compared directly.
			if (text.equals(item instanceof java.util.Map ? ((java.util.Map<?, ?>) item).get("displayName") : item)) {
				// Passes the position as the row id as well; no row view is needed.
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail(text + " not listed");
	}

	private static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The back key pressed and let go, as the system delivers it. */
	private static void back(android.app.Activity a) {
		// Activity acts on the back key at its key-up after a tracked key-down, so sending only
		// one of the two events does nothing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private void pickTime(android.app.Activity a, int button, int hour, int minute) {
		click(a, button);
		TimePicker p = dialog().findViewById(R.id.timepicker);
		// setHour takes the 24-hour value whatever clock the screen shows, so 12 and 15 read as
		// 12:15 PM under the 12-hour setting.
		p.setHour(hour);
		p.setMinute(minute);
		ok();
	}

	private static void shot(android.app.Activity a, String name) throws Exception {
		// Saves the whole window as target/screens/test_<name>.png through StartApp.png.
		StartApp.png(a.getWindow().getDecorView(), "test_" + name);
	}

	private CalendarProviderStandIn calendars() {
		CalendarProviderStandIn p = Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
		for (String name : new String[] {"Home", "Work"}) {
			ContentValues v = new ContentValues();
			v.put("calendar_displayName", name);
			app.getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), v);
		}
		return p;
	}

	/**
	 * Each not-set label shows while nothing is configured. After a schedule is saved, a rebuilt
	 * screen hides time_not_set. The master switch then arms two invoke alarms, one for Silent and
	 * one with profileID -10, and its second tap cancels these along with the repeat alarm.
	 */
	@Test
	public void autoTriggerTabStoresSwitchesAndMasterArmsThenCancelsTimeAlarms() throws Exception {
		AutoTriggerActivity a = Robolectric.buildActivity(AutoTriggerActivity.class).setup().get();
		for (int id : new int[] {R.id.wifi_not_set, R.id.time_not_set, R.id.schedule_not_set})
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		click(a, R.id.wifi_checkbox);
		assertTrue(prefs("preferences1.2.7").getBoolean("wifi_enable", false) && PrefsStore.isWifiServiceRunning(app));
		click(a, R.id.wifi_checkbox);
		click(a, R.id.calendar_checkbox);
		click(a, R.id.time_checkbox);
		// The schedule file's switch key is endale_state, as written.
		assertTrue(prefs("schedule").getBoolean("endale_state", false) && PrefsStore.isScheduleAlarmRunning(app));
		assertTrue(prefs("Time").getBoolean("enable_state", false) && PrefsStore.isTimeAlarmRunning(app));
		assertFalse(PrefsStore.isWifiServiceRunning(app));
		saveTime(silent, at(now + 3600000), at(now + 7200000), 1, "");
		// Rebuilt so the screen reads the schedule saved just above; the earlier instance keeps
		// its first state.
		a = Robolectric.buildActivity(AutoTriggerActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.time_not_set).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.schedule_not_set).getVisibility());
		shot(a, "auto_trigger");
		click(a, R.id.checkbox_enable);
		assertTrue(PrefsStore.isSystemRunning(app) && KeepAppRunService.preferences.getBoolean("start_auto_trigger", false));
		assertNotNull(alarm("time.alarm.action.invoke.profile", silent));
		assertNotNull(alarm("time.alarm.action.invoke.profile", -10));
		click(a, R.id.checkbox_enable);
		assertFalse(PrefsStore.isSystemRunning(app) || KeepAppRunService.preferences.getBoolean("start_auto_trigger", true));
		assertNull(alarm("time.alarm.action.invoke.profile", null));
		assertNull(alarm("time.alarm.action.repeat", null));
	}

	/**
	 * A fresh time screen with nothing saved defaults to Once, and the all-day radio shows its
	 * disabled drawable.
	 */
	@Test
	public void newTimeScheduleShowsOnceAndAllDayOff() throws Exception {
		SettingTimeActivity s = Robolectric.buildActivity(SettingTimeActivity.class).setup().get();
		assertEquals(app.getString(R.string.str_once), text(s, R.id.set_repeat));
		ImageView allDay = s.findViewById(R.id.all_day_radio);
		assertEquals(R.drawable.circle_disable, shadowOf(allDay.getDrawable()).getCreatedFromResId());
		shot(s, "time_schedule_new");
	}

	@Test
	public void timeScreenEditsDatesHoursAllDayRepeatInBothClocksAndSaves() throws Exception {
		// Fixes the clock and date formats so the displayed texts below come out the same on any
		// host.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		Settings.System.putString(app.getContentResolver(), Settings.System.DATE_FORMAT, "yyyy-MM-dd");
		saveTime(silent, "2031-03-03 08:00", "2031-03-03 09:00", 1, "");
		SettingTimeActivity s = Robolectric.buildActivity(SettingTimeActivity.class).setup().get();
		assertEquals("2031 " + TimeDisplayUtils.monthName(app, 2) + " 03", text(s, R.id.start_date));
		assertEquals("Silent", text(s, R.id.profile_button));
		click(s, R.id.profile_button);
		choose("none");
		click(s, R.id.profile_button);
		choose("Normal");
		pickTime(s, R.id.start_hour, 10, 0); // after the end: the end moves to an hour later
		assertEquals("10:00", text(s, R.id.start_hour));
		assertEquals("11:00", text(s, R.id.end_hour));
		click(s, R.id.all_day_radio);
		click(s, R.id.end_date);
		((DatePicker) dialog().findViewById(R.id.datepicker)).updateDate(2031, 2, 5);
		ok();
		pickTime(s, R.id.end_hour, 9, 30);
		click(s, R.id.set_repeat);
		dialog().findViewById(R.id.work_day_radio).performClick();
		ok();
		assertEquals(app.getString(R.string.str_work_day), text(s, R.id.set_repeat));
		assertEquals(5, text(s, R.id.repeat_content).split(" -").length - 1); // the next five runs
		shot(s, "time_schedule");
		click(s, R.id.bt_set_save);
		assertTrue(s.isFinishing());
		SharedPreferences t = prefs("Time");
		// Normal was inserted first, so its row id is 1.
		assertEquals(1, t.getInt("time_profile_id", 0));
		assertEquals("2031-03-03 10:00", t.getString("start_date", ""));
		assertEquals("2031-03-05 09:30", t.getString("end_date", ""));
		assertTrue(t.getBoolean("all_day", false));
		// Work day is stored as repeat type 4 with the days 23456.
		assertEquals(4, t.getInt("repeat_type", 0));
		assertEquals("23456", t.getString("repeat_values", ""));

		// Same saved schedule under a 12-hour clock: the text switches to AM/PM while the store
		// keeps 24-hour times.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		s = Robolectric.buildActivity(SettingTimeActivity.class).setup().get();
		assertEquals("10:00 AM", text(s, R.id.start_hour));
		pickTime(s, R.id.start_hour, 12, 15);
		assertEquals("12:15 PM", text(s, R.id.start_hour));
		click(s, R.id.profile_button);
		choose("none");
		click(s, R.id.bt_set_save);
		assertEquals("2031-03-03 12:15", prefs("Time").getString("start_date", ""));
		// Choosing none saves profile id 0.
		assertEquals(0, prefs("Time").getInt("time_profile_id", -1));
	}

	/**
	 * Acting as the system, the start alarm makes Silent active, sets isTimeProfile, silences the
	 * ringer, posts notification 0 naming Silent and stops the Wi-Fi scan alarm. While the Wi-Fi
	 * flag is on, the -10 alarm leaves Silent in place and brings the scan back. Sent again with
	 * the flag off, it restores Normal and the normal ringer.
	 */
	@Test
	public void timeTriggerAppliesProfileAtStartRestoresAtEnd() throws Exception {
		PrefsStore.setSystemRunning(app, true);
		PrefsStore.setTimeAlarmRunning(app, true);
		PrefsStore.setWifiServiceRunning(app, true);
		saveTime(silent, at(now + 3600000), at(now + 7200000), 1, "");
		// The creat broadcast arms the time alarms from the saved schedule.
		app.sendBroadcast(new Intent("time.alarm.action.creat"));
		idle();
		fire(alarm("time.alarm.action.invoke.profile", silent));
		assertTrue(db.isActiveProfile(silent));
		assertTrue(PrefsStore.getPreferences(app).getBoolean("isTimeProfile", false));
		assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(AudioManager.class)).getRingerMode());
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0).tickerText.toString().contains("Silent"));
		assertNull(alarm("repeating", null)); // the Wi-Fi scan stops while the time profile runs
		ScheduledAlarm end = alarm("time.alarm.action.invoke.profile", -10);
		fire(end); // the Wi-Fi trigger takes over
		assertTrue(db.isActiveProfile(silent));
		assertNotNull(alarm("repeating", null));
		PrefsStore.setWifiServiceRunning(app, false);
		// The same alarm object is sent again, now with the Wi-Fi flag off.
		fire(end);
		assertTrue(db.isProfileActiveByName("Normal"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ((AudioManager) app.getSystemService(AudioManager.class)).getRingerMode());
	}

	/**
	 * A schedule that repeats on all seven days from a past date arms a weekly rebuild alarm
	 * within the next week. Fired after newProcess, the alarm re-arms itself about seven days on,
	 * within ten minutes of now plus 604,800,000 ms, and also arms the -10 alarm.
	 */
	@Test
	public void weeklyRebuildRunsAfterTheSystemEndedTheProcess() throws Exception {
		PrefsStore.setSystemRunning(app, true);
		PrefsStore.setTimeAlarmRunning(app, true);
		saveTime(silent, "2020-01-06 00:00", "2020-01-06 23:59", 2, "1234567");
		app.sendBroadcast(new Intent("time.alarm.action.creat"));
		idle();
		ScheduledAlarm weekly = alarm("time.alarm.action.repeat", null);
		assertTrue(weekly.triggerAtTime > now && weekly.triggerAtTime <= now + 7 * 86400000L);
		newProcess();
		fire(weekly);
		ScheduledAlarm next = alarm("time.alarm.action.repeat", null);
		assertTrue(Math.abs(next.triggerAtTime - now - 7 * 86400000L) < 600000);
		assertNotNull(alarm("time.alarm.action.invoke.profile", -10));
	}

	/**
	 * With repeat type 2 but no days, no invoke alarm is armed, the weekly rebuild still is, and
	 * Normal stays active.
	 */
	@Test
	public void repeatWithoutWeekdaysArmsNoProfileAndKeepsTheDefault() throws Exception {
		PrefsStore.setSystemRunning(app, true);
		PrefsStore.setTimeAlarmRunning(app, true);
		saveTime(silent, "2020-01-06 08:00", "2020-01-06 10:00", 2, "");
		app.sendBroadcast(new Intent("time.alarm.action.creat"));
		idle();
		assertNull(alarm("time.alarm.action.invoke.profile", null));
		assertNotNull(alarm("time.alarm.action.repeat", null));
		assertTrue(db.isProfileActiveByName("Normal"));
	}

	/**
	 * Without a calendar provider, the name button only shows the msg_no_calendar toast. With Home
	 * and Work present, the screen defaults to the first, Home, and to profile none. After Work
	 * and Silent are picked, saving returns result code 2 and stores the id, the name and the
	 * profile id in the schedule file.
	 */
	@Test
	public void calendarScreenSaysNoCalendarThenListsThemAndSaves() throws Exception {
		SetCalendarActivity c = Robolectric.buildActivity(SetCalendarActivity.class).setup().get();
		click(c, R.id.calendar_name_button);
		assertEquals(app.getString(R.string.msg_no_calendar), ShadowToast.getTextOfLatestToast());
		calendars();
		c = Robolectric.buildActivity(SetCalendarActivity.class).setup().get();
		assertEquals("Home", text(c, R.id.calendar_name_button));
		assertEquals("none", text(c, R.id.profile_button));
		click(c, R.id.calendar_name_button);
		choose("Work");
		click(c, R.id.profile_button);
		choose("Silent");
		shot(c, "calendar");
		click(c, R.id.bt_set_save);
		assertEquals(2, shadowOf(c).getResultCode());
		SharedPreferences p = prefs("schedule");
		assertEquals(2, p.getLong("calendar_id", 0));
		assertEquals("Work", p.getString("calendar_name", ""));
		assertEquals(silent, p.getInt("calendar_profile_id", 0));
	}

	/**
	 * Back after an unsaved change opens a question and keeps the screen. The negative answer
	 * leaves it open; the positive one finishes it without saving, so the stored profile is still
	 * Silent. The calendar screen behaves the same way.
	 */
	@Test
	public void backWithUnsavedEditsKeepsTimeAndCalendarScreensOpenUntilTheUserChooses() throws Exception {
		saveTime(silent, "2031-03-03 08:00", "2031-03-03 09:00", 1, "");
		SettingTimeActivity s = Robolectric.buildActivity(SettingTimeActivity.class).setup().get();
		click(s, R.id.profile_button);
		choose("Normal");
		back(s);
		assertTrue(dialog().isShowing());
		assertFalse(s.isFinishing());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(s.isFinishing());
		back(s);
		ok();
		assertTrue(s.isFinishing());
		assertEquals(silent, prefs("Time").getInt("time_profile_id", 0));

		calendars();
		SetCalendarActivity c = Robolectric.buildActivity(SetCalendarActivity.class).setup().get();
		click(c, R.id.profile_button);
		choose("Silent");
		back(c);
		assertTrue(dialog().isShowing());
		assertFalse(c.isFinishing());
		ok();
		assertTrue(c.isFinishing());
	}

	/**
	 * An event in calendar 2 running from ten minutes before now to ten minutes after makes Silent
	 * active as soon as the creat broadcast is handled, and a poll alarm is armed about a minute
	 * later. After newProcess the poll keeps Silent. Once the events are deleted, the next poll
	 * restores Normal and re-arms itself.
	 */
	@Test
	public void calendarTriggerAppliesProfileDuringEventKeepsItInANewProcessAndRestoresWhenItEnds() throws Exception {
		calendars();
		ContentValues v = new ContentValues();
		v.put("calendar_id", 2);
		v.put("title", "Meeting");
		v.put("begin", now - 600000);
		v.put("end", now + 600000);
		Uri events = Uri.parse("content://com.android.calendar/events");
		app.getContentResolver().insert(events, v);
		prefs("schedule").edit().putLong("calendar_id", 2).putInt("calendar_profile_id", silent).commit();
		PrefsStore.setSystemRunning(app, true);
		PrefsStore.setScheduleAlarmRunning(app, true);
		app.sendBroadcast(new Intent("calendar.alarm.action.creat"));
		idle();
		assertTrue(db.isActiveProfile(silent));
		ScheduledAlarm poll = alarm("calendar.alarm.action.repeat", null);
		// 60000 ms ahead, with 30 s of slack for the time the broadcast took.
		assertTrue(Math.abs(poll.triggerAtTime - now - 60000) < 30000);
		newProcess();
		fire(poll);
		assertTrue(db.isActiveProfile(silent));
		// A null selection deletes every event, so the next poll finds none.
		app.getContentResolver().delete(events, null, null);
		fire(alarm("calendar.alarm.action.repeat", null));
		assertTrue(db.isProfileActiveByName("Normal"));
		assertNotNull(alarm("calendar.alarm.action.repeat", null));
	}
}
