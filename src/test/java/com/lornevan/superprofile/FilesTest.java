/*
 * Runs export and import end to end against real files in a fixed folder. setUp empties that
 * folder and simulates a fresh install that holds only a Normal profile. seed adds a Work profile
 * with a wallpaper, a Wi-Fi binding, time and calendar triggers and app settings. The tests then
 * drive the menu, the name dialog, the file list and the import mode dialog, and check the XML,
 * the database and the preferences. tearDown removes the folder, and removes /sdcard too when the
 * test created it.
 */
package com.lornevan.superprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.file.FileExportActivity;
import com.lornevan.superprofile.file.FileImportActivity;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Export and import of profiles as XML in the fixed folder /sdcard/SuperProfile (a real host path under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {
  static final File DIR = new File("/sdcard/SuperProfile");
  /**
   * Arbitrary bytes, compared exactly after a round trip so that any change made while storing or
   * encoding them shows.
   */
  static final byte[] WALLPAPER = {(byte) 0x89, 'P', 'N', 'G', 0, 1, (byte) 0xff};
  /**
   * Recorded when the instance is made, before any test writes, so tearDown deletes /sdcard only
   * if the test created it.
   */
  final boolean hadSdcard = new File("/sdcard").exists();
  Application app;
  ProfileDatabase2 db;

  @Before public void setUp() {
    // as on Android 7 and later, where world-readable preferences throw
    RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
    delete(DIR);
    app = RuntimeEnvironment.getApplication();
    // Storage must report mounted for the menu to open the file screens; one test sets it to
    // removed.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    freshInstall();
  }

  @After public void tearDown() {
    delete(DIR);
    if (!hadSdcard) new File("/sdcard").delete();
  }

  void freshInstall() {
    app.deleteDatabase("SuperProfile.db");
    for (String p : new String[] {"preferences1.2.7", "Time", "schedule"}) app.getSharedPreferences(p, 0).edit().clear().commit();
    // The cached statics are cleared so that nothing keeps preferences or a manager from before
    // the wipe.
    ReflectionHelpers.setStaticField(PrefsStore.class, "preferences", null);
    ReflectionHelpers.setStaticField(ProfileManager.class, "instance", null);
    KeepAppRunService.preferences = app.getSharedPreferences("preferences1.2.7", 1);
    db = ProfileDatabase2.getInstance(app);
    // Normal is inserted with state 1, and after the round trip it is expected to be the active
    // profile.
    db.insertProfile(profile("Normal", null, 1));
  }

  static ContentValues profile(String name, byte[] wallpaper, int state) {
    ContentValues v = new ContentValues();
    v.put("profile_name", name);
    // Every on/off column is set to 1 and the timeout to 30000, so exported profiles carry values
    // in all these fields.
    for (String k : "wifi_state s3g_state gps_state bluetooth_state ringer_mode vibrate_state auto_rotation_state".split(" ")) v.put(k, 1);
    v.put("screen_timeout", 30000);
    v.put("bitmap_data", wallpaper);
    v.put("state", state);
    return v;
  }

  void seed() {
    db.insertProfile(profile("Work", WALLPAPER, 0));
    ContentValues w = new ContentValues();
    w.put("wifi_name", "office");
    // The binding stores the row id, but the export writes the profile's name in its place, as the
    // check for <profile_id>Work< shows.
    w.put("profile_id", db.getProfileIdOrZero("Work"));
    db.insertWifiState(w);
    app.getSharedPreferences("Time", 1).edit().putInt("time_profile_id", 2).putString("time_profile_name", "Work").putString("start_date", "08:00").commit();
    app.getSharedPreferences("schedule", 1).edit().putLong("calendar_id", 7).putString("calendar_name", "Cal").putInt("calendar_profile_id", 2).putString("calendar_profile_name", "Work").commit();
    KeepAppRunService.preferences.edit().putBoolean("autorun", true).putString("default_profile_key", "Work").commit();
    // The interval of 10 comes out in the XML as interval_millisecond 10.
    PrefsStore.setInterval(app, 10);
  }

  static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

  /**
   * The looper is drained after the click so that work posted by the button finishes before any
   * assert.
   */
  static void ok(AlertDialog d) { d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle(); }

  boolean toasted(int res) { return ShadowToast.showedToast(app.getString(res)); }

  Activity fromMenu(int row) {
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    menu.findViewById(row).performClick();
    Intent next = shadowOf(menu).getNextStartedActivity();
    assertTrue(menu.isFinishing());
    // A null next intent means the menu refused to open a screen; the menu finishes in either
    // case.
    return next == null ? null : (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
  }

  static Class<? extends Activity> classOf(Intent i) {
    // Only two screens can follow these menu rows, so the class name's suffix is enough to choose
    // between them.
    return i.getComponent().getClassName().endsWith("FileExportActivity") ? FileExportActivity.class : FileImportActivity.class;
  }

  FileExportActivity export(String name) {
    FileExportActivity ex = Robolectric.buildActivity(FileExportActivity.class).setup().get();
    ((EditText) dialog().findViewById(R.id.edit)).setText(name);
    ok(dialog());
    return ex;
  }

  static void png(View v, String name) throws Exception {
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    new File("target/screens").mkdirs();
    try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }

  static void delete(File f) {
    File[] c = f.listFiles();
    // Deletes depth first, because File.delete fails on a folder that is not empty.
    if (c != null) for (File x : c) delete(x);
    f.delete();
  }

  static void write(String name, String text) throws Exception {
    DIR.mkdirs();
    // Writes raw text, so tests can supply empty profile lists and files that are not XML.
    Files.write(new File(DIR, name).toPath(), text.getBytes("UTF-8"));
  }

  @Test public void exportRowWritesEveryProfileBindingAndSetting() throws Exception {
    seed();
    Activity ex = fromMenu(R.id.lin_2);
    EditText name = (EditText) dialog().findViewById(R.id.edit);
    // The suggested name is SP followed by today's date as eight digits in yyyyMMdd form.
    assertEquals("SP" + new SimpleDateFormat("yyyyMMdd").format(new Date()), name.getText().toString());
    png(ex.getWindow().getDecorView(), "export");
    png(dialog().getWindow().getDecorView(), "export_name_dialog");
    ok(dialog());
    String xml = new String(Files.readAllBytes(new File(DIR, name.getText() + ".xml").toPath()), "UTF-8");
    // Checks one value from each part: both profiles, the Wi-Fi binding by profile name, both
    // triggers, and the app settings, where autorun true appears as reboot_state 1.
    for (String s : new String[] {"<profile_name>Normal<", "<profile_name>Work<", "<wifi_name>office<", "<profile_id>Work<",
        "<time_profile_name>Work<", "<calendar_name>Cal<", "<reboot_state>1<", "<default_profile_name>Work<", "<interval_millisecond>10<"})
      assertTrue(s, xml.contains(s));
    assertTrue(toasted(R.string.str_export_succe));
    assertTrue(ex.isFinishing());
  }

  @Test public void exportAsksBeforeOverwritingAndRefusesForbiddenNames() throws Exception {
    write("old.xml", "x");
    export("old");
    // An existing old.xml brings up a confirmation instead of being written over at once.
    assertEquals(app.getString(R.string.str_export_file_exist), shadowOf(dialog()).getMessage());
    ok(dialog());
    assertTrue(toasted(R.string.str_export_file_cover));
    // The placeholder x has been replaced by a real export.
    assertTrue(new String(Files.readAllBytes(new File(DIR, "old.xml").toPath()), "UTF-8").contains("<profile_name>Normal<"));
    // A name containing # is refused with a toast and the screen closes; the listing still holds
    // only old.xml, so nothing was written.
    FileExportActivity ex = export("a#b");
    assertTrue(toasted(R.string.str_input_file_name));
    assertTrue(ex.isFinishing());
    assertEquals(Arrays.asList("old.xml"), Arrays.asList(DIR.list()));
  }

  FileImportActivity importFile(String file, int modeRow) {
    FileImportActivity im = (FileImportActivity) fromMenu(R.id.lin_1);
    ListView list = (ListView) im.findViewById(R.id.filebrowser);
    for (int i = 0; i < list.getCount(); i++)
      if (((File) list.getItemAtPosition(i)).getName().equals(file)) shadowOf(list).performItemClick(i);
    im.findViewById(R.id.bt_set_save).performClick();
    idle();
    // With modeRow 0 the mode dialog is left open for the caller to handle, or there is none when
    // the file is refused.
    if (modeRow != 0) {
      dialog().findViewById(modeRow).performClick();
      ok(dialog());
    }
    return im;
  }

  @Test public void roundTripIntoAFreshDatabaseRestoresEverything() throws Exception {
    seed();
    export("trip");
    freshInstall();
    // Manual mode is turned on before the import so the test can check that the import turns it
    // off.
    PrefsStore.setManual(app, true);
    FileImportActivity im = importFile("trip.xml", 0);
    png(im.getWindow().getDecorView(), "import");
    png(dialog().getWindow().getDecorView(), "import_mode_dialog");
    dialog().findViewById(R.id.all_row).performClick();
    ok(dialog());
    assertTrue(toasted(R.string.str_import_succe));
    assertTrue(im.isFinishing());
    db = ProfileDatabase2.getInstance(app);
    // The list holds Normal and Work only, so the imported Normal is not added again beside the
    // fresh one.
    assertEquals(Arrays.asList("Normal", "Work"), db.getProfileNames());
    assertArrayEquals(WALLPAPER, db.getProfileByName("Work").getAsByteArray("bitmap_data"));
    assertEquals("Work", db.getProfileNameForWifi("office"));
    assertEquals("Normal", db.getActiveProfileName());
    assertFalse(PrefsStore.isManual(app));
    // Row ids are not carried over between databases, so the trigger id must equal the id Work
    // received in this one.
    assertEquals(db.getProfileIdOrZero("Work"), app.getSharedPreferences("Time", 1).getInt("time_profile_id", 0));
    assertEquals("Cal", app.getSharedPreferences("schedule", 1).getString("calendar_name", ""));
    assertTrue(KeepAppRunService.preferences.getBoolean("autorun", false));
    assertEquals(10, PrefsStore.getInterval(app));
    assertEquals("Work", KeepAppRunService.preferences.getString("default_profile_key", ""));
    // The import also sends the profile_invoke_broadcast action.
    assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "profile_invoke_broadcast".equals(i.getAction())));
  }

  @Test public void appendKeepsExistingProfilesAndSettingsWhileCoverUpdatesThem() throws Exception {
    seed();
    export("m");
    ContentValues off = new ContentValues();
    off.put("wifi_state", 2);
    // After the export, Work's Wi-Fi is changed to 2, Home is added and autorun is turned off, so
    // append and cover give different results.
    db.updateProfile(db.getProfileIdOrZero("Work"), off);
    db.insertProfile(profile("Home", null, 0));
    KeepAppRunService.preferences.edit().putBoolean("autorun", false).commit();
    importFile("m.xml", R.id.append_row);
    assertEquals(2, (int) db.getProfileByName("Work").getAsInteger("wifi_state"));
    // Append leaves the existing Work row and the autorun setting as they are now.
    assertFalse(KeepAppRunService.preferences.getBoolean("autorun", true));
    importFile("m.xml", R.id.cover_row);
    assertEquals(1, (int) db.getProfileByName("Work").getAsInteger("wifi_state"));
    assertTrue(KeepAppRunService.preferences.getBoolean("autorun", false));
    // Cover brings back the exported Wi-Fi 1 and autorun true, and neither mode removes Home,
    // which the file does not mention.
    assertEquals(Arrays.asList("Normal", "Work", "Home"), db.getProfileNames());
  }

  @Test public void importRefusesNonXmlAndFilesWithoutProfiles() throws Exception {
    write("empty.xml", "<profiles></profiles>");
    // Neither file holds a profile; the .txt file gets the same file-error toast, and no mode
    // dialog is left showing.
    write("notes.txt", "<profiles/>");
    importFile("empty.xml", 0);
    assertTrue(toasted(R.string.str_import_file_error));
    ShadowToast.reset();
    importFile("notes.txt", 0);
    assertTrue(toasted(R.string.str_import_file_error));
    assertFalse(dialog() != null && dialog().isShowing());
  }

  /**
   * Counts these broadcasts over the whole test, so each successful or failed import adds one.
   */
  long starts() { return shadowOf(app).getBroadcastIntents().stream().filter(i -> "start.all.service.in.start".equals(i.getAction())).count(); }

  @Test public void importWhileServicesRunStartsThemAgainAndShowsAFailure() throws Exception {
    String work = "<profile><profile_name>Work</profile_name><wifi_state>1</wifi_state></profile>";
    // The empty second profile makes bad.xml fail after a valid first entry; good.xml holds only
    // that valid entry.
    write("bad.xml", "<profiles>" + work + "<profile/></profiles>");
    write("good.xml", "<profiles>" + work + "</profiles>");
    PrefsStore.setSystemRunning(app, true);
    // The running flags are set so that the import has services to start again afterwards.
    PrefsStore.setTimeAlarmRunning(app, true);
    importFile("bad.xml", R.id.all_row);
    assertTrue(toasted(R.string.str_import_fail));
    // Even the failed import starts the services again, once.
    assertEquals(1, starts());
    FileImportActivity im = importFile("good.xml", R.id.all_row);
    // Two seconds of looper time let the delayed work after a good import run, including finishing
    // the screen.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    assertTrue(im.isFinishing());
    assertEquals(2, starts());
  }

  @Test public void withoutStorageTheMenuOpensNeitherScreen() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    // With storage removed, both rows show only a toast; fromMenu returns null, and the menu still
    // finishes.
    assertNull(fromMenu(R.id.lin_1));
    assertNull(fromMenu(R.id.lin_2));
    assertTrue(toasted(R.string.str_export_no_sdcard));
  }
}
