/*
 * Robolectric tests that drive the app's screens through the launch path a user sees: FirstScreen
 * decides whether to show the guide and then starts MainActivity, whose tabs host embedded
 * activities, and the menu, settings, about, exit, boot and rate-prompt flows branch from there.
 * State passes between steps only through the shared preferences file and the intents each
 * activity queues on its shadow. The helpers below replay that path, so most tests start from
 * main() instead of building MainActivity directly. Static singletons are reset before every test
 * so one test's state cannot leak into the next.
 */
package com.lornevan.superprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.lornevan.superprofile.core.*;
import com.lornevan.superprofile.database.*;
import com.lornevan.superprofile.file.*;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.lang.reflect.*;
import java.security.Permission;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test and before any activity is built, so the listed classes' static state
	 * is handed to AppStatics.clear while nothing yet holds it.
	 */
	@Before
	public void clearStatics() throws Exception {
		// as on Android 7 and later, where world-readable preferences throw
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		AppStatics.clear(PrefsStore.class, KeepAppRunService.class, ProfileDatabase2.class,
				ProfileDatabase.class, DeviceSettings.class, WifiHelper.class, ProfileManager.class,
				WakeLockUtils.class);
	}

	/**
	 * Opens the same preferences file the app's flags are asserted against; mode 0 is private.
	 */
	SharedPreferences prefs() {
		return app.getSharedPreferences("preferences1.2.7", 0);
	}

	// a later launch: the guide is off, so FirstScreen hands over to MainActivity
	ActivityController<MainActivity> main() {
		prefs().edit().putBoolean("first_screen", false).commit();
		FirstScreen first = Robolectric.buildActivity(FirstScreen.class).setup().get();
		assertTrue(first.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next(first)).setup();
	}

	/**
	 * Takes the next queued started intent from the activity's shadow, so each call consumes one
	 * and a second call returns the following intent or null.
	 */
	Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * Broadcasts and posted runnables wait on the paused main looper until this runs them, so
	 * every sendBroadcast below is followed by idle() before its effect is asserted.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void freshInstallBeginImportsStarterProfilesAndOpensMain() throws Exception {
		FirstScreen guide = Robolectric.buildActivity(FirstScreen.class).setup().get();
		// The starter-profile box is checked by default, so pressing begin without touching it is
		// the path that imports the four profiles asserted at the end.
		assertTrue(((CheckBox) guide.findViewById(R.id.first_screen_proflie)).isChecked());
		guide.findViewById(R.id.first_screen_begin).performClick();
		assertTrue(guide.isFinishing());
		Intent intent = next(guide);
		assertEquals(MainActivity.class.getName(), cls(intent));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The profile list is not in MainActivity's own layout but in the embedded activity
		// registered under "profile".
		ListView list = m.getLocalActivityManager().getActivity("profile").findViewById(R.id.list_view);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(list.getAdapter().getItem(i));
		assertEquals(Arrays.asList("Normal", "Silent", "Meeting", "Outdoor"), names);
	}

	@Test
	public void guideDontShowAgainIsStoredAndLaterLaunchSkipsGuide() throws Exception {
		FirstScreen guide = Robolectric.buildActivity(FirstScreen.class).setup().get();
		((CheckBox) guide.findViewById(R.id.first_screen_check)).setChecked(true);
		assertFalse(prefs().getBoolean("first_screen", true));
		AppProcessUtil.resetAll(app); // as exit and boot do
		FirstScreen later = Robolectric.buildActivity(FirstScreen.class).setup().get();
		assertTrue(later.isFinishing());
		assertEquals(MainActivity.class.getName(), cls(next(later)));
	}

	@Test
	public void tabsSwitchAndSurviveRestartAndStatusIconFollowsAutoTrigger() throws Exception {
		ActivityController<MainActivity> c = main();
		MainActivity m = c.get();
		// Clicking the auto-trigger tab swaps main_container's single child for the embedded
		// "wifi" activity's decor view and recolours the two tab labels.
		m.findViewById(R.id.auto_trigger_linearLayout).performClick();
		LinearLayout box = m.findViewById(R.id.main_container);
		assertEquals(1, box.getChildCount());
		assertSame(m.getLocalActivityManager().getActivity("wifi").getWindow().getDecorView(), box.getChildAt(0));
		assertEquals(SettingConstants.defaultColor, m.autoTriggerText.getCurrentTextColor());
		assertEquals(Color.WHITE, m.profileText.getCurrentTextColor());
		// After recreate the "wifi" tab is still shown, while the selected label's colour is
		// compared with the cambridge_blue resource instead of SettingConstants.defaultColor.
		m = c.recreate().get();
		box = m.findViewById(R.id.main_container);
		assertSame(m.getLocalActivityManager().getActivity("wifi").getWindow().getDecorView(), box.getChildAt(0));
		assertEquals(app.getResources().getColor(R.drawable.cambridge_blue), m.autoTriggerText.getCurrentTextColor());
		StartApp.png(m.getWindow().getDecorView(), "main_autotrigger");
		PrefsStore.setSystemRunning(app, true);
		// The pause and resume make the activity read the running flag again; the icon then
		// follows the disable and enable broadcasts, each delivered by idle().
		c.pause().resume();
		assertEquals(View.VISIBLE, m.statusIcon.getVisibility());
		app.sendBroadcast(new Intent(SettingConstants.imgDisableAction));
		idle();
		assertEquals(View.GONE, m.statusIcon.getVisibility());
		app.sendBroadcast(new Intent(SettingConstants.imgEnableAction));
		idle();
		assertEquals(View.VISIBLE, m.statusIcon.getVisibility());
	}

	@Test
	public void menuKeyOpensMenuRowsOpenScreensBackOrOutsideCloses() throws Exception {
		MainActivity m = main().get();
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(MenuActivity.class.getName(), cls(r.intent));
		assertEquals(ProfileActivity.MENU_REQUEST_CODE, r.requestCode);
		// Marked mounted before any row is clicked, so the import and export rows are reached with
		// mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// rows and screens are paired by index; a fresh MenuActivity is built on each pass because
		// every row click finishes the menu.
		int[] rows = {R.id.lin_1, R.id.lin_2, R.id.lin_4, R.id.lin_5};
		Class<?>[] screens = {FileImportActivity.class, FileExportActivity.class, SettingActivity.class, AboutActivity.class};
		for (int i = 0; i < rows.length; i++) {
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, r.intent).setup().get();
			if (i == 0)
				StartApp.png(menu.getWindow().getDecorView(), "menu");
			menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), cls(next(menu)));
			assertTrue(menu.isFinishing());
		}
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, r.intent).setup().get();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		menu = Robolectric.buildActivity(MenuActivity.class, r.intent).setup().get();
		// The parent view is the area around the menu rows, so clicking it closes the menu like
		// the back key.
		menu.findViewById(R.id.parent).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void settingsAutorunDefaultChooserMissingDefaultIsNormal() throws Exception {
		// The static preferences field is assigned by hand because the reset in clearStatics
		// leaves it unset.
		KeepAppRunService.preferences = prefs();
		// "Gone" names no profile, so the screen must fall back to "Normal" and write that name
		// back, as the next two assertions check.
		prefs().edit().putString("default_profile_key", "Gone").commit();
		ProfileDatabase2 db = ProfileDatabase2.getInstance(app);
		for (String n : new String[] {"Normal", "Silent"}) {
			ContentValues v = new ContentValues();
			v.put("profile_name", n);
			db.insertRow("profiles", v);
		}
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button button = s.findViewById(R.id.set_default_profile);
		assertEquals("Normal", button.getText().toString());
		assertEquals("Normal", prefs().getString("default_profile_key", ""));
		s.findViewById(R.id.checkbox_enable).performClick();
		assertTrue(prefs().getBoolean("autorun", false));
		StartApp.png(s.getWindow().getDecorView(), "settings");
		button.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		StartApp.png(d.getWindow().getDecorView(), "settings_chooser");
		// Item 1 is "Silent", since the rows were inserted in the order Normal, Silent; choosing
		// it updates the button and the preference and dismisses the chooser.
		shadowOf((ListView) d.findViewById(R.id.list)).performItemClick(1);
		assertEquals("Silent", button.getText().toString());
		assertEquals("Silent", prefs().getString("default_profile_key", ""));
		assertFalse(d.isShowing());
	}

	@Test
	public void aboutRowsOpenTheirAddresses() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		StartApp.png(about.getWindow().getDecorView(), "about");
		// rows and urls are paired by index; each click must queue an ACTION_VIEW intent whose
		// data is exactly that string resource.
		int[] rows = {R.id.online_help, R.id.web_site, R.id.support};
		int[] urls = {R.string.str_online_help_url, R.string.str_web_site_url, R.string.str_support_url};
		for (int i = 0; i < 3; i++) {
			about.findViewById(rows[i]).performClick();
			Intent view = next(about);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(about.getString(urls[i]), view.getDataString());
		}
	}

	@Test
	public void exitReleasesAlarmsNotificationsServicePrefsBeforeExit() throws Exception {
		MainActivity m = main().get();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// An alarm 2^42 ms after the epoch stays pending for the whole test, so an empty schedule
		// afterwards shows exit cancelled it rather than it firing.
		am.set(AlarmManager.RTC, 1L << 42, PendingIntent.getBroadcast(app, 999999, new Intent("repeating"), PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 with a small icon is enough for the notification to be posted and later expected to
		// be gone.
		nm.notify(0, new Notification.Builder(app).setSmallIcon(R.drawable.icon).build());
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent menuIntent = shadowOf(m).getNextStartedActivityForResult().intent;
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
		menu.findViewById(R.id.lin_6).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		StartApp.png(d.getWindow().getDecorView(), "exit_dialog");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu.isFinishing());
		// The menu reports the exit through REFRESH_RESULT_CODE; the teardown itself runs only
		// when MainActivity receives that result below.
		assertEquals(ProfileActivity.REFRESH_RESULT_CODE, shadowOf(menu).getResultCode());
		// Starts at -1 so that reading 0 afterwards proves System.exit(0) was requested.
		int[] exit = {-1};
		// checkPermission allows everything, including removing this manager again, while
		// checkExit records the status and throws, so the JVM running the tests never exits.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			shadowOf(m).receiveResult(menuIntent, ProfileActivity.REFRESH_RESULT_CODE, null);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		List<String> sent = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			sent.add(i.getAction());
		// Every release step must already have happened when exit is requested: the trigger clears
		// and invoke broadcasts sent, notifications cancelled, the keep-alive service stopped, its
		// preferences field cleared and the running flag off.
		assertTrue(sent.containsAll(Arrays.asList("calendar.alarm.action.clear", "time.alarm.action.clear",
				"Wifi.alarm.stop", "profile_invoke_broadcast")));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals(KeepAppRunService.class.getName(), cls(shadowOf(app).getNextStoppedService()));
		assertNull(KeepAppRunService.preferences);
		assertFalse(PrefsStore.isAppRunning(app));
	}

	@Test
	public void bootWithAutorunStartsFirstScreenAndMainSyncRearmsTriggers() throws Exception {
		prefs().edit().putBoolean("autorun", true).putBoolean("start_auto_trigger", true)
				.putBoolean("wifi_enable", true).putBoolean("isAppcationRuning", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertFalse(PrefsStore.isAppRunning(app));
		assertEquals(FirstScreen.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
		main();
		// A second of main-looper time lets MainActivity's delayed trigger sync run before the
		// re-armed alarm is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals("repeating", shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void ratePromptOnceAfterTenDaysRateOpensAssetAddress() throws Exception {
		// 86,400,000 ms per day; 9 days ago is expected to show no prompt, 11 days ago to show it,
		// which places the threshold between the two.
		long day = 24 * 3600 * 1000L;
		prefs().edit().putLong("first_run_time", System.currentTimeMillis() - 9 * day).commit();
		main();
		assertNull(ShadowDialog.getLatestDialog());
		prefs().edit().putLong("first_run_time", System.currentTimeMillis() - 11 * day).commit();
		MainActivity m = main().get();
		PublicDialog d = (PublicDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		StartApp.png(d.getWindow().getDecorView(), "rate_prompt");
		d.findViewById(R.id.button_1).performClick();
		Intent view = next(m);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected address is read from the app's own asset file rather than written here.
		assertEquals(new String(app.getAssets().open("rateUri.text").readAllBytes()), view.getDataString());
		assertFalse(d.isShowing());
		// A third launch after rating must not open a new dialog, so the latest dialog is still d.
		main();
		assertSame(d, ShadowDialog.getLatestDialog());
	}
}
