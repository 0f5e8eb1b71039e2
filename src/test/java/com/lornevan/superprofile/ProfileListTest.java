/*
 * Robolectric tests for the profile list tab: profiles are inserted straight into
 * ProfileDatabase2, then open() replays the launch so the embedded ProfileActivity reads them.
 * Tests drive the list through its row dialogs, long-press sheet and edit/delete buttons, and
 * check the device settings, notifications, database rows and adapter flags that result. Switching
 * profiles either through the dialog or ProfileManager.switchProfile changes the shared
 * AudioManager and Settings.System values, so assertions read those same objects. Delayed list
 * redraws are reached by advancing the main looper by seconds.
 */
package com.lornevan.superprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevan.superprofile.core.*;
import com.lornevan.superprofile.database.ProfileDatabase;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.ui.ProfileListAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileListTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = app.getContentResolver();
	private final AudioManager am = app.getSystemService(AudioManager.class);
	/**
	 * Obtained when the test object is built, which is before clearStatics runs; that is why
	 * ProfileDatabase2 is left out of the list reset there.
	 */
	private final ProfileDatabase2 db = ProfileDatabase2.getInstance(app);
	/**
	 * Both are set only by open(); tests that use row() or adapter() must call open() first.
	 */
	private MainActivity main;
	private ProfileActivity pa;

	@Before
	public void clearStatics() throws Exception {
		// as on Android 7 and later, where world-readable preferences throw
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		// ProfileDatabase2 is absent from this list, so the db field keeps pointing at the
		// instance the app will use.
		AppStatics.clear(PrefsStore.class, KeepAppRunService.class, ProfileDatabase.class,
				DeviceSettings.class, WifiHelper.class, ProfileManager.class, WakeLockUtils.class);
	}

	/** A later launch: FirstScreen has run, so it hands over to MainActivity, whose tab 0 is the list. */
	private void open() {
		app.getSharedPreferences("preferences1.2.7", 0).edit().putBoolean("first_screen", false).commit();
		// Robolectric keeps stream volumes per AudioManager; on a device they are global, so the
		// app's two settings singletons are given the application's one.
		DeviceSettings.getInstance(am, app);
		// Created before FirstScreen so it is built after the DeviceSettings instance that shares
		// the one AudioManager.
		ProfileManager.getInstance(app);
		FirstScreen first = Robolectric.buildActivity(FirstScreen.class).setup().get();
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		pa = (ProfileActivity) main.getLocalActivityManager().getActivity("profile");
	}

	/**
	 * kv alternates column name and value: Integer and byte[] are stored as such and anything else
	 * is cast to String, so another type throws ClassCastException and an odd length runs past the
	 * array. The returned row id is what wifi bindings use as profile_id.
	 */
	private long add(String name, Object... kv) {
		ContentValues v = new ContentValues();
		v.put("profile_name", name);
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof Integer)
				v.put((String) kv[i], (Integer) kv[i + 1]);
			else if (kv[i + 1] instanceof byte[])
				v.put((String) kv[i], (byte[]) kv[i + 1]);
			else
				v.put((String) kv[i], (String) kv[i + 1]);
		return db.insertProfile(v);
	}

	private ProfileListAdapter adapter() {
		return (ProfileListAdapter) ((ListView) pa.findViewById(R.id.list_view)).getAdapter();
	}

	/**
	 * Finds the row by comparing names with the adapter's items and builds a fresh view with
	 * getView; null means the profile is no longer listed, which the delete tests rely on.
	 */
	private View row(String name) {
		ListAdapter a = adapter();
		for (int i = 0; i < a.getCount(); i++)
			if (name.equals(a.getItem(i)))
				return a.getView(i, null, null);
		return null;
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	/**
	 * Unboxes the stored state, so a profile with no state value throws instead of returning 0.
	 */
	private int state(String name) {
		return db.getProfileByName(name).getAsInteger("state");
	}

	/**
	 * Throws SettingNotFoundException when the key was never written.
	 */
	private int sys(String key) throws Exception {
		return Settings.System.getInt(cr, key);
	}

	private static void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * Clicks the positive button of the newest alert and runs the tasks it posts, so the change is
	 * visible at once.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	private static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void firstOpenSavesDeviceStateIntoNormalAndListMarksActiveAndTagsDefault() throws Exception {
		app.getSystemService(WifiManager.class).setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 120);
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		add("Normal");
		add("Work");
		app.getSharedPreferences("preferences1.2.7", 0).edit().putString("default_profile_key", "Work").commit();
		open();
		// Opening the list records the device into "Normal": state 1, wifi and Bluetooth 1, ringer
		// 1, ring 5, media 9, brightness 120, and the 60000 ms timeout stored as 60.
		ContentValues n = db.getProfileByName("Normal");
		assertEquals("1 1 1 1 5 9 120 60", n.getAsString("state") + " " + n.get("wifi_state") + " " + n.get("bluetooth_state")
				+ " " + n.get("ringer_mode") + " " + n.get("ring_value") + " " + n.get("media_value") + " "
				+ n.get("screen_bright") + " " + n.get("screen_timeout"));
		// "Normal" carries the active icon, while the default tag sits on "Work" because the
		// default key names it.
		assertEquals(View.VISIBLE, shown(row("Normal"), R.id.image_icon));
		assertEquals(View.GONE, shown(row("Normal"), R.id.default_profile));
		assertNotEquals(View.VISIBLE, shown(row("Work"), R.id.image_icon));
		assertEquals(View.VISIBLE, shown(row("Work"), R.id.default_profile));
		View v = main.getWindow().getDecorView();
		// Draws the laid-out window into a bitmap and writes it as
		// target/screens/profile_list.png, creating the folder first.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/profile_list.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void activateNowAppliesTheProfileNotifiesAndRedrawsTheList() throws Exception {
		// A ringtone is set beforehand so that applying the empty ring_name can be seen to clear
		// it.
		Settings.System.putString(cr, Settings.System.RINGTONE, "content://media/internal/audio/media/1");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		add("Normal");
		// Worked values: wifi and Bluetooth 2 turn both off, ringer_mode 1 gives
		// RINGER_MODE_NORMAL, brightness auto 2 gives mode 0, screen_timeout -1 gives
		// Integer.MAX_VALUE, the 30x20 image becomes the wallpaper, and s3g_state 1 shows the 3G
		// failure toast.
		add("Loud", "wifi_state", 2, "s3g_state", 1, "bluetooth_state", 2, "ringer_mode", 1, "vibrate_state", 1,
				"ring_value", 6, "noti_value", 4, "media_value", 3, "alarm_value", 2, "ring_name", "", "noti_name", "",
				"screen_bright", 50, "screen_brightness_automatic_state", 2, "auto_rotation_state", 1,
				"screen_timeout", -1, "sound_state", 1, "dispaly_state", 1, "bitmap_data", png.toByteArray());
		open();
		row("Loud").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Profile: Loud", ((TextView) d.findViewById(R.id.title)).getText().toString());
		d.findViewById(R.id.button_1).performClick();
		// After activation "Loud" holds state 1 and the previously active "Normal" holds 2.
		assertEquals(1, state("Loud"));
		assertEquals(2, state("Normal"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		assertEquals("6 4 3 2", am.getStreamVolume(AudioManager.STREAM_RING) + " " + am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
				+ " " + am.getStreamVolume(AudioManager.STREAM_MUSIC) + " " + am.getStreamVolume(AudioManager.STREAM_ALARM));
		assertNull(Settings.System.getString(cr, Settings.System.RINGTONE));
		assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(50, sys(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(0, sys(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(1, sys(Settings.System.ACCELEROMETER_ROTATION));
		assertEquals(Integer.MAX_VALUE, sys(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(30, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.str_sys_3g_open_failed)));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertTrue(shadowOf(nm).getAllNotifications().get(0).tickerText.toString().contains("\"Loud\""));
		// The list is rebuilt only after a delay, so the adapter is still the old one here and is
		// replaced once 3 s of looper time pass.
		ProfileListAdapter before = adapter();
		idle(3);
		assertNotSame(before, adapter());
		assertEquals(View.VISIBLE, shown(row("Loud"), R.id.image_icon));
		assertNotEquals(View.VISIBLE, shown(row("Normal"), R.id.image_icon));
	}

	@Test
	public void deleteFromDialogOrSheetUnbindsWifiAndRefusesNormalAndActive() {
		add("Normal");
		long work = add("Work");
		add("Outdoor");
		add("Gym");
		ContentValues wifi = new ContentValues();
		wifi.put("wifi_name", "HomeNet");
		// Binds the network to "Work" by its row id, so deleting "Work" must unbind it.
		wifi.put("profile_id", (int) work);
		db.insertWifiState(wifi);
		open();
		row("Normal").performClick();
		// The delete control is INVISIBLE, not GONE, in the dialog of "Normal".
		assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.delete).getVisibility());
		row("Work").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		assertTrue(alertText().contains(app.getString(R.string.str_operate_delete_apwifi)));
		confirm();
		assertFalse(db.hasProfile("Work"));
		// Once unbound, looking up the network's profile returns an empty string rather than null.
		assertEquals("", db.getProfileNameForWifi("HomeNet"));
		assertNull(row("Work"));

		row("Outdoor").performLongClick();
		Intent sheetIntent = shadowOf(app).getNextStartedActivity();
		BottomButtonActivity sheet = Robolectric.buildActivity(BottomButtonActivity.class, sheetIntent).setup().get();
		sheet.findViewById(R.id.public_button_2).performClick();
		confirm();
		assertTrue(sheet.isFinishing());
		assertNull(row("Outdoor"));
		// The same sheet intent with its profile name changed to "Normal" must hide the delete
		// button.
		sheetIntent.putExtra("profileName", "Normal");
		sheet = Robolectric.buildActivity(BottomButtonActivity.class, sheetIntent).setup().get();
		assertEquals(View.GONE, sheet.findViewById(R.id.public_button_2).getVisibility());

		row("Gym").performClick();
		ProfileManager.getInstance(app).switchProfile("Gym"); // a trigger fires while the dialog is open
		// The active-profile check happens at click time, so a switch made after the dialog opened
		// still blocks the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		assertTrue(alertText().contains(app.getString(R.string.str_sys_profile_currentused)));
		assertTrue(db.hasProfile("Gym"));
	}

	@Test
	public void editAndDeleteButtonsSwitchModesAndBackReturnsToNormalList() {
		add("Normal");
		open();
		TextView label = pa.findViewById(R.id.edit_text);
		View addButton = pa.findViewById(R.id.profile_add);
		pa.findViewById(R.id.profile_edit).performClick();
		assertEquals(app.getString(R.string.str_exit_edit_mode), label.getText().toString());
		assertEquals(View.GONE, addButton.getVisibility());
		// Edit mode sets showDetails and hides the add button; a second click restores the label
		// and clears showDetails.
		assertTrue(adapter().showDetails);
		pa.findViewById(R.id.profile_edit).performClick();
		assertEquals(app.getString(R.string.str_profile_edit), label.getText().toString());
		assertFalse(adapter().showDetails);
		pa.findViewById(R.id.profile_delete).performClick();
		assertTrue(adapter().compactMode);
		app.sendBroadcast(new Intent("com.lornevan.superprofile.WifiActivity")); // delayed redraw keeps the mode
		idle(3);
		assertTrue(adapter().compactMode);
		// Back is handled by the list while in delete mode, so dispatch returns true and the mode,
		// label and add button are restored.
		assertTrue(pa.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(adapter().compactMode);
		assertEquals(app.getString(R.string.str_profile_edit), label.getText().toString());
		assertEquals(View.VISIBLE, addButton.getVisibility());
	}

	@Test
	public void sectionsMarkedNotChangeStayAndTheNormalSnapshotRestoresInFull() throws Exception {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		add("Normal");
		// ringer_mode, sound_state and dispaly_state are 3; the assertion after the switch shows
		// ringer, music volume, brightness and timeout left as set just before it, although
		// media_value, screen_bright and screen_timeout hold other values.
		add("Keep", "ringer_mode", 3, "sound_state", 3, "dispaly_state", 3, "media_value", 1,
				"screen_bright", 30, "screen_brightness_automatic_state", 2, "screen_timeout", 15);
		open();
		// These changes come after open() has recorded the snapshot in "Normal", so switching back
		// must restore the earlier music 9, brightness 200 and timeout 60000.
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 100);
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		ProfileManager.getInstance(app).switchProfile("Keep");
		assertEquals(1, state("Keep"));
		assertEquals("1 4 100 30000", am.getRingerMode() + " " + am.getStreamVolume(AudioManager.STREAM_MUSIC) + " "
				+ sys(Settings.System.SCREEN_BRIGHTNESS) + " " + sys(Settings.System.SCREEN_OFF_TIMEOUT));
		ProfileManager.getInstance(app).switchProfile("Normal");
		// The ringer reads 2, RINGER_MODE_NORMAL, even though vibrate was set before the switch to
		// "Keep".
		assertEquals("2 9 200 60000", am.getRingerMode() + " " + am.getStreamVolume(AudioManager.STREAM_MUSIC) + " "
				+ sys(Settings.System.SCREEN_BRIGHTNESS) + " " + sys(Settings.System.SCREEN_OFF_TIMEOUT));
	}

	@Test
	public void firstRunMigratesTheLegacyDatabase() {
		// Builds a database file with an older schema, where wifi bindings name the profile
		// instead of holding its id, and one profile row to be carried over.
		SQLiteDatabase old = app.openOrCreateDatabase("SigmationSP.db", 0, null);
		old.execSQL("CREATE TABLE profiles(_ID INTEGER PRIMARY KEY, profile_name TEXT, wifi_state INTEGER, bluetooth_state INTEGER,"
				+ " ringer_mode INTEGER, ring_name TEXT, ring_value INTEGER, noti_value INTEGER, media_value INTEGER,"
				+ " alarm_value INTEGER, vibrate_state INTEGER, noti_name TEXT, screen_bright INTEGER, screen_timeout INTEGER, state INTEGER)");
		old.execSQL("CREATE TABLE wifi_state(_ID INTEGER PRIMARY KEY, wifi_name TEXT, profile_name TEXT, state INTEGER)");
		old.execSQL("CREATE TABLE widgets(_ID INTEGER PRIMARY KEY, widget_id INTEGER, profile_id TEXT, profile_name TEXT)");
		old.execSQL("INSERT INTO profiles(_ID, profile_name, wifi_state, ringer_mode) VALUES (3, 'Old', 1, 2)");
		old.close();
		// Building FirstScreen alone is enough to start the copy into ProfileDatabase2, which the
		// wifi_state of "Old" then confirms.
		Robolectric.buildActivity(FirstScreen.class).setup();
		assertEquals(Integer.valueOf(1), db.getProfileByName("Old").getAsInteger("wifi_state"));
	}
}
