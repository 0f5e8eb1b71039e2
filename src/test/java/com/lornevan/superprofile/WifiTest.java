/*
 * Robolectric tests of the Wi-Fi trigger. Each test starts from a simulated fresh install with the
 * auto-trigger screen open, fakes the radio through the WifiManager shadow, and then drives
 * WifiActivity, QuickBindActivity or WifiService. Bindings of network names to profiles are
 * written and checked through ProfileDatabase2, and the scan period and last invoked network
 * through PrefsStore. Most clicks post work to the main looper, so idle runs it before assertions
 * read the result. shot only saves PNG screenshots under target/screens and asserts nothing.
 */
package com.lornevan.superprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevan.superprofile.core.*;
import com.lornevan.superprofile.database.ProfileDatabase;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.service.WifiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/**
 * NATIVE graphics mode makes View.draw put real pixels into the Bitmap that shot writes out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private ProfileDatabase2 db;
	private Activity auto;

	/** A fresh install started from the launcher, Begin pressed, then the auto-trigger tab. */
	@Before
	public void freshInstall() throws Exception {
		// as on Android 7 and later, where world-readable preferences throw
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		// Runs before any activity is built, so these classes start with cleared static state
		// before FirstScreen first touches them.
		AppStatics.clear(PrefsStore.class, KeepAppRunService.class, ProfileDatabase2.class,
				ProfileDatabase.class, DeviceSettings.class, WifiHelper.class, ProfileManager.class,
				WakeLockUtils.class);
		// Begin finishes the first-run guide; the auto-trigger screen is then built directly, not
		// from an intent the guide started.
		FirstScreen guide = Robolectric.buildActivity(FirstScreen.class).setup().get();
		guide.findViewById(R.id.first_screen_begin).performClick();
		auto = Robolectric.buildActivity(AutoTriggerActivity.class).setup().get();
		db = ProfileDatabase2.getInstance(app);
	}

	/**
	 * Both clicks toggle, so a second call would switch the trigger off again; the quick-bind
	 * closing test relies on one more wifi_checkbox click doing exactly that.
	 */
	private void triggerOn() {
		auto.findViewById(R.id.checkbox_enable).performClick();
		auto.findViewById(R.id.wifi_checkbox).performClick();
		idle();
	}

	/** The radio as a device sees it: networks in range (name, level pairs) and the one connected to. */
	private void air(String connected, Object... scan) {
		// Arguments after connected come in name, level pairs: air("Home", "Cafe", -40, "Home",
		// -70) scans Cafe at -40 and Home at -70 with Home connected. i steps by two, so the
		// BSSIDs end 00, 02, and so on, one per network; a pair without its level throws
		// ArrayIndexOutOfBoundsException.
		List<ScanResult> list = new ArrayList<>();
		for (int i = 0; i < scan.length; i += 2)
			list.add(ShadowScanResult.newInstance((String) scan[i], "00:11:22:33:44:0" + i, "", (Integer) scan[i + 1], 2412));
		shadowOf(wm).setScanResults(list);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With null the WifiInfo keeps its defaults, with no SSID and no COMPLETED state, so the
		// device reads as not connected.
		if (connected != null) {
			shadowOf(info).setSSID(connected);
			shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		}
		// Set even when nothing is connected, so each air call replaces the previous call's
		// connection as well as its scan.
		shadowOf(wm).setConnectionInfo(info);
	}

	private void bind(String ssid, String profile) {
		ContentValues v = new ContentValues();
		v.put("wifi_name", ssid);
		// Looks the profile up by name; the tests expect a fresh install to provide Meeting,
		// Outdoor and Normal.
		v.put("profile_id", db.getProfileIdOrZero(profile));
		db.insertWifiState(v);
	}

	private WifiActivity wifiScreen() {
		auto.findViewById(R.id.wifi_row).performClick();
		// The row click only records the intent. Building WifiActivity from it takes that intent,
		// so each call opens a new screen that reads the current state again.
		return Robolectric.buildActivity(WifiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static View row(WifiActivity w, int i) {
		ListView l = w.findViewById(R.id.list);
		// A null convertView makes the adapter inflate a fresh row, so its text can be read
		// without laying out the list.
		return l.getAdapter().getView(i, null, l);
	}

	/**
	 * Clicks every item whose text equals name; with no match nothing is clicked and the dialog
	 * stays open.
	 */
	private static void pick(AlertDialog d, String name) {
		ListView l = d.findViewById(R.id.list);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (name.equals(l.getAdapter().getItem(i)))
				shadowOf(l).performItemClick(i);
		idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void shot(View v, String name) throws Exception {
		idle();
		// createBitmap rejects a zero width or height, so an unmeasured view still gets a 1 by 1
		// bitmap.
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/test_wifi_" + name + ".png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Office is only a saved configuration, Home is connected and bound, and Cafe is in range and
	 * stronger. Home still comes first despite its weaker -70. The saved SSID carries its quotes
	 * but must be listed without them.
	 */
	@Test
	public void listShowsConnectedFirstThenInRangeThenOutOfRangeWithProfilesOrAirplaneTip() throws Exception {
		WifiConfiguration office = new WifiConfiguration();
		office.SSID = "\"Office\"";
		wm.addNetwork(office);
		bind("Home", "Meeting");
		air("Home", "Cafe", -40, "Home", -70);
		WifiActivity w = wifiScreen();
		ListView l = w.findViewById(R.id.list);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			names.add(l.getAdapter().getItem(i));
		assertEquals(Arrays.asList("Home", "Cafe", "Office"), names);
		assertEquals("Meeting", text(row(w, 0), R.id.wifi_row_profile));
		assertEquals("", text(row(w, 1), R.id.wifi_row_profile));
		assertEquals(View.GONE, w.findViewById(R.id.wifi_tv_isclosed).getVisibility());
		shot(w.getWindow().getDecorView(), "list");

		// A device reads this moved key from Settings.Global; Robolectric keeps System apart, so set it where the app reads.
		Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		// Airplane mode is checked on a new screen. With it on, the tip replaces the list, which
		// gets no adapter at all.
		w = wifiScreen();
		assertEquals(View.VISIBLE, w.findViewById(R.id.wifi_tv_isclosed).getVisibility());
		assertEquals(app.getString(R.string.str_sys_airmode), text(w, R.id.wifi_tv_isclosed));
		assertNull(((ListView) w.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void tappingTheConnectedNetworkBindsAndAppliesAtOnceAndNoneUnbinds() throws Exception {
		triggerOn();
		air("Home", "Home", -50);
		WifiActivity w = wifiScreen();
		// With the trigger on and Home connected, binding Home applies its profile at once, as the
		// active-profile assertion shows.
		row(w, 0).performClick();
		AlertDialog d = dialog();
		assertEquals(app.getString(R.string.str_sys_bind_pforw) + " \"Home\"", text(d.getWindow().getDecorView(), R.id.title));
		shot(d.getWindow().getDecorView(), "bind_dialog");
		pick(d, "Meeting");
		assertEquals("Meeting", db.getProfileNameForWifi("Home"));
		assertEquals("Meeting", db.getActiveProfileName());
		assertFalse(d.isShowing());

		// Choosing the none entry deletes the row rather than storing an empty profile.
		row(w, 0).performClick();
		pick(dialog(), app.getString(R.string.str_dialog_profile_none));
		assertFalse(db.hasWifiState("Home"));
		assertEquals("", text(row(w, 0), R.id.wifi_row_profile));
	}

	@Test
	public void scanPeriodDialogMarksCurrentStoresChoiceAndReArmsTheRepeatingCheck() throws Exception {
		triggerOn();
		WifiActivity w = wifiScreen();
		View scan = w.findViewById(R.id.wifi_scan);
		scan.performClick();
		// The button stays disabled until the main looper has run another 1200 ms, checked at the
		// end.
		assertFalse(scan.isEnabled());
		AlertDialog d = dialog();
		ImageView five = d.findViewById(R.id.radio_5_minute);
		assertEquals(R.drawable.circle_enable, shadowOf(five.getDrawable()).getCreatedFromResId());
		shot(d.getWindow().getDecorView(), "scan_period");
		// Picking a row closes the dialog, but its views stay readable, so the radios can be
		// checked afterwards.
		d.findViewById(R.id.row_60_minute).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals(60, PrefsStore.getInterval(app));
		ImageView sixty = d.findViewById(R.id.radio_60_minute);
		assertEquals(R.drawable.circle_enable, shadowOf(sixty.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.circle_disable, shadowOf(five.getDrawable()).getCreatedFromResId());
		// 60 min × 60 s × 1000 ms = 3600000 ms, so the repeating alarm was re-armed with the new
		// period.
		assertEquals(3600000L, repeating().interval);
		shadowOf(Looper.getMainLooper()).idleFor(1200, TimeUnit.MILLISECONDS);
		assertTrue(scan.isEnabled());
	}

	/**
	 * Finds the armed alarm whose PendingIntent carries the action "repeating"; it returns null
	 * when none is armed, as before triggerOn.
	 */
	private ShadowAlarmManager.ScheduledAlarm repeating() {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if ("repeating".equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return a;
		return null;
	}

	@Test
	public void settingsRowOpensSystemWifiSettings() {
		WifiActivity w = wifiScreen();
		w.findViewById(R.id.wifi_set).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
	}

	@Test
	public void triggerAppliesConnectedElseStrongestBoundElseDefault() throws Exception {
		bind("Home", "Meeting");
		bind("Cafe", "Outdoor");
		triggerOn();
		// Home is connected but weak at -80, while Cafe is bound and stronger at -40; the
		// connected network wins.
		air("Home", "Home", -80, "Cafe", -40);
		// SupplicantState is an enum and so also Serializable; the cast picks the Parcelable
		// overload of putExtra, which would otherwise be ambiguous.
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
		idle();
		assertEquals("Meeting", db.getActiveProfileName());
		assertEquals("Home", PrefsStore.getInvokedWifiName(app));

		// Not connected: Park is strongest at -30 but unbound, so Cafe at -40 is the strongest
		// bound network and decides; Lib is unbound too.
		air(null, "Park", -30, "Cafe", -40, "Lib", -60);
		// Sending the armed PendingIntent runs the periodic check now instead of after the
		// interval.
		repeating().operation.send();
		idle();
		assertEquals("Outdoor", db.getActiveProfileName());

		// No bound network is in range, so the default profile, Normal on a fresh install, is
		// applied.
		air(null, "Park", -30);
		repeating().operation.send();
		idle();
		assertEquals("Normal", db.getActiveProfileName());
	}

	@Test
	public void serviceWithNoBoundNetworkLoadsTheStoredDefaultWithItsWallpaper() throws Exception {
		// A 30 by 20 PNG is stored as Outdoor's image, so a wallpaper width of 30 at the end shows
		// that this image was applied.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues v = new ContentValues();
		v.put("bitmap_data", png.toByteArray());
		db.updateProfile(db.getProfileIdOrZero("Outdoor"), v);
		// Makes Outdoor the default in place of Normal.
		app.getSharedPreferences("preferences1.2.7", 0).edit().putString("default_profile_key", "Outdoor").commit();
		Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		air(null, "Park", -30);
		// startCommand calls onStartCommand at once, with flags 0 and start id 1. Nothing binds
		// Park, so the stored default is loaded.
		Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
		assertEquals("Outdoor", db.getActiveProfileName());
		assertEquals(30, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
	}

	@Test
	public void quickBindSavesTheChoiceAndNoneUnbindsAndRestoresDefault() throws Exception {
		triggerOn();
		air("Home", "Home", -50);
		QuickBindActivity q = Robolectric.buildActivity(QuickBindActivity.class).setup().get();
		// The describe text ends with the quoted name and a trailing space.
		assertEquals(app.getString(R.string.str_qucik_bind_describe) + " \"Home\" ", text(q, R.id.quick_describe_text));
		shot(q.getWindow().getDecorView(), "quick_bind");
		q.findViewById(R.id.profile_button).performClick();
		pick(dialog(), "Meeting");
		// Home is connected, so saving both stores the binding and applies it, then finishes the
		// activity.
		q.findViewById(R.id.bt_set_save).performClick();
		assertTrue(q.isFinishing());
		assertEquals("Meeting", db.getProfileNameForWifi("Home"));
		assertEquals("Meeting", db.getActiveProfileName());

		// A new quick-bind screen shows the existing binding on its button.
		q = Robolectric.buildActivity(QuickBindActivity.class).setup().get();
		assertEquals("Meeting", text(q, R.id.profile_button));
		q.findViewById(R.id.profile_button).performClick();
		pick(dialog(), app.getString(R.string.str_dialog_profile_none));
		q.findViewById(R.id.bt_set_save).performClick();
		idle();
		// After none, the lookup gives an empty name, the default Normal is active again, and the
		// Wi-Fi profile flag is cleared.
		assertEquals("", db.getProfileNameForWifi("Home"));
		assertEquals("Normal", db.getActiveProfileName());
		assertFalse(PrefsStore.isWifiProfile(app));
	}

	@Test
	public void quickBindComingBackAfterTheTriggerWentOffCloses() throws Exception {
		triggerOn();
		air("Home", "Home", -50);
		ActivityController<QuickBindActivity> c = Robolectric.buildActivity(QuickBindActivity.class).setup();
		// The trigger is switched off while the activity is stopped; on restart it finds the
		// trigger off and finishes itself.
		c.pause().stop();
		auto.findViewById(R.id.wifi_checkbox).performClick();
		c.restart().resume();
		assertTrue(c.get().isFinishing());
	}
}
