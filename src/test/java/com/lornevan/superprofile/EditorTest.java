/*
 * Drives the profile editor screens end to end under Robolectric. Each test reaches a screen the
 * way the app does (the list's add button, the long-press sheet, the widget dialog) or through a
 * direct intent. It then changes the views through the helpers, presses save or Back, and checks
 * the stored row through ProfileDatabase2. For a profile that insert has activated, it also checks
 * the device settings that the save applied. setUp resets static state so that one test cannot
 * affect the next.
 */
package com.lornevan.superprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.widget.TableDialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes bitmap creation, PNG encoding and decoding, and view drawing real, which
 * the size checks and screenshots depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class EditorTest {
	private Application app;
	private AudioManager am;

	@Before
	public void setUp() throws Exception {
		// as on Android 7 and later, where world-readable preferences throw
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		app = RuntimeEnvironment.getApplication();
		am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// DeviceSettings keeps the first AudioManager it is given; each test has a new one
		Field f = DeviceSettings.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// A static field outlives one test, so each test reassigns it to the current application's
		// preferences.
		KeepAppRunService.preferences = app.getSharedPreferences("preferences1.2.7", 0);
	}

	@Test
	public void createFromListStoresTheChosenValuesAndListShowsIt() throws Exception {
		// These device values are set before the editor opens; a new profile starts from them, as
		// the checks on the ring and brightness bars show.
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		org.robolectric.android.controller.ActivityController<ProfileActivity> lc =
				Robolectric.buildActivity(ProfileActivity.class).setup();
		click(lc.get(), R.id.profile_add);
		// The editor is built from the intent the list screen fired, so any extras that screen set
		// reach it.
		EditOrNewPvActivity a = open(EditOrNewPvActivity.class, shadowOf(lc.get()).getNextStartedActivity());
		assertEquals(5, seekBar(a, R.id.set_sound_ringtone).getProgress());
		assertEquals(120, seekBar(a, R.id.set_display_bright).getProgress());
		// Only writes a screenshot; nothing is asserted on it.
		png(a, "edit_or_new_pv");
		((EditText) a.findViewById(R.id.set_name)).setText(" Work ");
		check(a, R.id.set_wifi_state, true);
		check(a, R.id.set_bluetooth_state, true);
		check(a, R.id.set_vibrate_state, true);
		check(a, R.id.set_silence, false);
		click(a, R.id.network_image); // mobile data: not changed
		seek(a, R.id.set_sound_ringtone, 3);
		seek(a, R.id.set_sound_noti, 4);
		seek(a, R.id.set_sound_media, 6);
		seek(a, R.id.set_sound_alarm, 2);
		click(a, R.id.ring_name_info);
		// answer replies to the editor's latest request, and the two URIs are expected back in
		// ring_name and noti_name.
		answer(a, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
		click(a, R.id.noti_name_info);
		answer(a, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/9")));
		seek(a, R.id.set_display_bright, 200);
		check(a, R.id.auto_brightness_check, true);
		check(a, R.id.aoto_rotation_check, true);
		click(a, R.id.set_wallpaper);
		// The picture comes back under the data extra, matching the return-data request of the
		// wallpaper click; 60x40 differs from the 64x48 that insert stores.
		answer(a, new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
		check(a, R.id.wallpaper_check, true);
		click(a, R.id.bt_set_save);

		assertTrue(a.isFinishing());
		ContentValues r = row("Work");
		// The expected string reads: Wi-Fi and Bluetooth ticked give 1, s3g_state is 3 after one
		// click on the network image, vibrate 1, ringer_mode 1 with silence unticked, then the
		// volumes 3 4 6 2, rotation 1, auto-brightness 1 and brightness 200.
		assertEquals("1 3 1 1 1 3 4 6 2 1 1 200", cols(r, "wifi_state", "s3g_state", "bluetooth_state",
				"vibrate_state", "ringer_mode", "ring_value", "noti_value", "media_value", "alarm_value",
				"auto_rotation_state", "screen_brightness_automatic_state", "screen_bright"));
		assertEquals("content://media/internal/audio/media/7 content://media/internal/audio/media/9",
				cols(r, "ring_name", "noti_name"));
		assertEquals("60x40", size(r)); // the picked picture, not the default one
		// Pausing and resuming the list screen is expected to make it read the profiles again, so
		// the new row shows without the screen being rebuilt.
		lc.pause().resume();
		ListView list = (ListView) lc.get().findViewById(R.id.list_view);
		String items = "";
		// The items are joined through their toString, so the check matches whatever text the
		// adapter's items carry.
		for (int i = 0; i < list.getAdapter().getCount(); i++) items += list.getAdapter().getItem(i);
		assertTrue(items, items.contains("Work"));
	}

	@Test
	public void badNamesAreRefusedAndNothingIsSaved() {
		insert("Home", false);
		EditOrNewPvActivity a = open(EditOrNewPvActivity.class, new Intent());
		// Each name breaks a different rule, and the messages line up by index: blank after
		// trimming, 21 letters (rejected as too long), an apostrophe, and a name that already
		// exists.
		String[] names = { "  ", "abcdefghijklmnopqrstu", "it's", "Home" };
		int[] msgs = { R.string.str_error_nullname, R.string.str_error_longname,
				R.string.str_error_profile_name, R.string.str_error_nameexist };
		for (int i = 0; i < names.length; i++) {
			((EditText) a.findViewById(R.id.set_name)).setText(names[i]);
			click(a, R.id.bt_set_save);
			// The name is used as the assertion message, so a failure shows which input was not
			// rejected.
			assertEquals(names[i], app.getString(msgs[i]), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(a.isFinishing());
		// Only the seeded Home row may exist after all four refusals.
		assertEquals(1, ProfileDatabase2.getInstance(app).getAllProfiles().size());
	}

	@Test
	public void editFromLongPressSheetRenamesSameRowFollowsTriggersAndAppliesActive() throws Exception {
		long id = insert("Work", true);
		// Both trigger preferences name the profile, so the test can check that a rename follows
		// into them.
		app.getSharedPreferences("Time", 0).edit().putString("time_profile_name", "Work").commit();
		app.getSharedPreferences("schedule", 0).edit().putString("calendar_profile_name", "Work").commit();
		BottomButtonActivity sheet = open(BottomButtonActivity.class, new Intent().putExtra("profileName", "Work"));
		// The sheet's first button opens the editor, and the intent it starts carries the profile
		// name.
		click(sheet, R.id.public_button_1);
		EditOrNewPvActivity a = open(EditOrNewPvActivity.class, shadowOf(sheet).getNextStartedActivity());
		assertEquals(app.getString(R.string.str_edit_title), text(a, R.id.set_title));
		assertEquals("Work", text(a, R.id.set_name));
		assertEquals(5, seekBar(a, R.id.set_sound_ringtone).getProgress());
		assertEquals(80, seekBar(a, R.id.set_display_bright).getProgress());
		((EditText) a.findViewById(R.id.set_name)).setText("Office");
		seek(a, R.id.set_sound_ringtone, 2);
		seek(a, R.id.set_display_bright, 150);
		click(a, R.id.bt_set_save);

		ContentValues r = row("Office");
		// The same _ID shows that the rename updated the row in place; the Work name is gone
		// rather than left beside a new row.
		assertEquals(id + " 2 150", cols(r, "_ID", "ring_value", "screen_bright"));
		assertNull(row("Work"));
		assertEquals("Office", app.getSharedPreferences("Time", 0).getString("time_profile_name", ""));
		assertEquals("Office", app.getSharedPreferences("schedule", 0).getString("calendar_profile_name", ""));
		// insert activated Work, so saving it must also push the new ring volume and brightness to
		// the device.
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(150, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void storedWallpaperKeepsItsSizeAndUncheckingEmptiesIt() {
		insert("Work", false);
		Intent edit = new Intent().putExtra("profileName", "Work");
		// Saving without changes must keep the 64x48 PNG that insert stored, not put another image
		// in its place.
		click(open(EditOrNewPvActivity.class, edit), R.id.bt_set_save);
		assertEquals("64x48", size(row("Work")));
		EditOrNewPvActivity a = open(EditOrNewPvActivity.class, edit);
		check(a, R.id.wallpaper_check, false);
		click(a, R.id.bt_set_save);
		// Unticking stores an empty byte array, not null, so reading length does not throw.
		assertEquals(0, row("Work").getAsByteArray("bitmap_data").length);
	}

	@Test
	public void widgetEditorSavesTimeoutWifiAndNameAndAppliesActive() throws Exception {
		long id = insert("Work", true); // no Wi-Fi state stored
		TableDialogActivity d = open(TableDialogActivity.class, new Intent().putExtra("profileName", "Work"));
		click(d, R.id.edit);
		EditPvSetting s = open(EditPvSetting.class, shadowOf(d).getNextStartedActivity());
		png(s, "edit_pv_setting");
		assertEquals("Work", text(s, R.id.set_name));
		assertEquals(5, seekBar(s, R.id.set_sound_ringtone).getProgress());
		check(s, R.id.set_wifi_state, true);
		click(s, R.id.time_out_row);
		// The fourth item of the timeout list shows as "5 minutes", is stored as 300 and reaches
		// the device as 300000 milliseconds.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("5 minutes", text(s, R.id.timeOut_editText));
		seek(s, R.id.set_sound_ringtone, 4);
		((EditText) s.findViewById(R.id.set_name)).setText("Office");
		click(s, R.id.bt_set_save);

		assertTrue(s.isFinishing());
		// wifi_state 1 comes from ticking the box, although the row started with no Wi-Fi state.
		assertEquals(id + " 1 300 4", cols(row("Office"), "_ID", "wifi_state", "screen_timeout", "ring_value"));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}

	@Test
	public void backAsksOnlyWithUnsavedChangesAndNormalKeepsItsName() {
		EditOrNewPvActivity a = open(EditOrNewPvActivity.class, new Intent());
		// A new editor that was not touched closes on Back without asking.
		back(a);
		assertTrue(a.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		EditOrNewPvActivity b = open(EditOrNewPvActivity.class, new Intent());
		// A single Wi-Fi toggle already counts as an unsaved change.
		click(b, R.id.set_wifi_state);
		back(b);
		assertFalse(b.isFinishing());
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.str_sys_setting_nosave), shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is drained so that any work posted by the button runs before the finish
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(b.isFinishing());

		insert("Normal", false);
		EditPvSetting s = open(EditPvSetting.class, new Intent().putExtra("profileName", "Normal"));
		// The Normal profile's name field cannot take focus, so that profile cannot be renamed,
		// and Back with no change closes at once.
		assertFalse(s.findViewById(R.id.set_name).isFocusable());
		back(s);
		assertTrue(s.isFinishing());

		// a typed or changed name is an unsaved change too, and the prompt keeps the screen open
		insert("Work", false);
		Activity[] named = { open(EditOrNewPvActivity.class, new Intent()),
				open(EditPvSetting.class, new Intent().putExtra("profileName", "Work")),
				open(NewPvSetting.class, new Intent()) };
		// Each of the three editor classes must stay open and show the prompt after only a name
		// change.
		for (Activity n : named) {
			((EditText) n.findViewById(R.id.set_name)).setText("Trip");
			back(n);
			assertFalse(n.getClass().getSimpleName(), n.isFinishing());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void ticksAndUnticksSurviveRotationInWidgetAndNewEditors() {
		long id = insert("Work", false); // no Wi-Fi state stored
		ContentValues on = new ContentValues();
		on.put("vibrate_state", 1);
		// Vibrate starts on (1), so the click turns it off; Wi-Fi starts unset, so the click turns
		// it on.
		ProfileDatabase2.getInstance(app).updateProfile((int) id, on);
		ActivityController<EditPvSetting> e = Robolectric.buildActivity(EditPvSetting.class,
				new Intent().putExtra("profileName", "Work")).setup();
		click(e.get(), R.id.set_wifi_state);
		click(e.get(), R.id.set_vibrate_state);
		// recreate stands in for a rotation, and the save after it must still see the clicks made
		// before it, giving Wi-Fi 1 and vibrate 2.
		click(e.recreate().get(), R.id.bt_set_save);
		assertEquals("1 2", cols(row("Work"), "wifi_state", "vibrate_state"));

		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		// With device Wi-Fi off and Bluetooth on, the new editor's two clicks are expected to
		// store Wi-Fi 1 and Bluetooth 2.
		BluetoothAdapter.getDefaultAdapter().enable();
		ActivityController<NewPvSetting> n = Robolectric.buildActivity(NewPvSetting.class).setup();
		((EditText) n.get().findViewById(R.id.set_name)).setText("Trip");
		click(n.get(), R.id.set_wifi_state);
		click(n.get(), R.id.set_bluetooth_state);
		click(n.recreate().get(), R.id.bt_set_save);
		assertEquals("1 2", cols(row("Trip"), "wifi_state", "bluetooth_state"));
	}

	@Test
	public void rotatedEditorStillAppliesActiveProfileKeepsIgnoredSoundAndAddsNewOnes() {
		long id = insert("Work", true);
		ContentValues ignored = new ContentValues();
		ignored.put("sound_state", 3);
		// With sound_state stored as 3, the editor must show sound_ignore even after it is
		// recreated.
		ProfileDatabase2.getInstance(app).updateProfile((int) id, ignored);
		EditOrNewPvActivity a = Robolectric.buildActivity(EditOrNewPvActivity.class,
				new Intent().putExtra("profileName", "Work")).setup().recreate().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sound_ignore).getVisibility());
		seek(a, R.id.set_display_bright, 150);
		click(a, R.id.bt_set_save);
		// Work is active, so saving after recreation must still write brightness 150 to the
		// device.
		assertEquals(150, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

		// New profiles are also saved across recreation; a name lost on rotation would trip the
		// blank-name check and keep the screen open.
		for (String name : new String[] { "Trip", "Home" }) {
			ActivityController<EditOrNewPvActivity> c = Robolectric.buildActivity(EditOrNewPvActivity.class).setup();
			((EditText) c.get().findViewById(R.id.set_name)).setText(name);
			click(c.recreate().get(), R.id.bt_set_save);
			assertTrue(name, c.get().isFinishing());
		}
	}

	// ---- helpers

	private long insert(String name, boolean active) {
		ContentValues cv = new ContentValues();
		cv.put("profile_name", name);
		cv.put("ringer_mode", 1);
		cv.put("ring_value", 5);
		cv.put("screen_bright", 80);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		cv.put("bitmap_data", out.toByteArray());
		ProfileDatabase2 db = ProfileDatabase2.getInstance(app);
		long id = db.insertProfile(cv);
		if (active) db.activateProfile(name);
		return id;
	}

	/**
	 * Returns null for a name that is not stored, which the rename test checks.
	 */
	private ContentValues row(String name) {
		return ProfileDatabase2.getInstance(app).getProfileByName(name);
	}

	private static String cols(ContentValues r, String... keys) {
		StringBuilder sb = new StringBuilder();
		// Joins the columns with single spaces; a missing column appears as the text null.
		for (String k : keys) sb.append(sb.length() > 0 ? " " : "").append(r.getAsString(k));
		return sb.toString();
	}

	private static String size(ContentValues r) {
		byte[] b = r.getAsByteArray("bitmap_data");
		// Decodes the stored bytes only to read their dimensions, so any format the decoder can
		// read passes.
		Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
		return bmp.getWidth() + "x" + bmp.getHeight();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs the activity through create, start and resume, so the returned screen is
		// fully shown.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void check(Activity a, int id, boolean on) {
		// Clicks only when the state differs, so the box's own click handling runs just as it
		// would for a user.
		if (((CheckBox) a.findViewById(id)).isChecked() != on) click(a, id);
	}

	private static SeekBar seekBar(Activity a, int id) {
		return (SeekBar) a.findViewById(id);
	}

	private static void seek(Activity a, int id, int v) {
		SeekBar s = seekBar(a, id);
		s.setProgress(v);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly, as at
		// the end of a real drag.
		shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// the host's picker answers the activity's last request
	private static void answer(Activity a, Intent data) {
		ShadowActivity sa = shadowOf(a);
		// The result uses the latest startActivityForResult intent, so it carries that request's
		// code.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	// a Back press as the system sends it: key down, then key up
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void png(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		// The decor view must already be laid out; the qualifiers in the test config give it its
		// size.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Files go under target/screens relative to the working directory, which is created on
		// first use.
		new File("target/screens").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
