/*
 * Robolectric tests place the app's home-screen widgets through ShadowAppWidgetManager. They check
 * what the widgets' RemoteViews show and start as Wi-Fi, the master switch and the active profile
 * change. Before and after each test, fresh nulls the named static fields by reflection, so
 * providers and managers start as they would in a new process. Taps go through the host's inflated
 * views, and the started activity is read back from the application's shadow. TableProfile's
 * Timer-driven redraws are waited for in real time before the main looper runs them.
 */
package com.lornevan.superprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.widget.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager host;

    /** Empties static caches, as a fresh process has them. */
    private static void fresh(String... fields) throws Exception {
        for (String f : fields) {
            // Splits at the last dot: "core.PrefsStore.preferences" names the class
            // com.lornevan.superprofile.core.PrefsStore and its field preferences.
            int i = f.lastIndexOf('.');
            Field field = Class.forName("com.lornevan.superprofile." + f.substring(0, i)).getDeclaredField(f.substring(i + 1));
            field.setAccessible(true);
            // set(null, ...) works only on static fields; naming an instance field here throws.
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // as on Android 7 and later, where world-readable preferences throw
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        // Resets the preference handles and the ProfileManager and DeviceSettings singletons
        // before app and host are taken.
        fresh("core.PrefsStore.preferences", "service.KeepAppRunService.preferences",
                "core.ProfileManager.instance", "core.DeviceSettings.instance");
        // Also run here, so widget state left by any earlier class is gone before this test places
        // its own.
        forgetWidgets();
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void forgetWidgets() throws Exception {
        // later test classes place no widgets, but the providers still hear their broadcasts
        fresh("widget.TableProfile.widgetIds", "widget.FunctionWidget.profileList", "widget.QuickWidget.database",
                "widget.QuickWidget.wifiStateHelper");
    }

    private ProfileDatabase2 db() {
        return ProfileDatabase2.getInstance(app);
    }

    private void addProfile(String name, boolean active) {
        ContentValues v = new ContentValues();
        v.put("profile_name", name);
        // Every profile gets Wi-Fi on and the silent ringer, which the table dialog's wifi_enable
        // and silent images are checked against.
        v.put("state", active ? SettingConstants.activeProfileState : SettingConstants.inactiveProfileState);
        v.put("wifi_state", SettingConstants.wifiOnState);
        v.put("ringer_mode", SettingConstants.ringerSilentState);
        db().insertProfile(v);
    }

    private void idle() {
        // idleFor also moves the looper clock 50 ms ahead, so messages posted with short delays
        // run as well.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private View view(int widgetId, int id) {
        // getViewFor gives the host's view built from the widget's latest RemoteViews, so these
        // lookups read what a launcher would show.
        return host.getViewFor(widgetId).findViewById(id);
    }

    private String text(int widgetId, int id) {
        return ((TextView) view(widgetId, id)).getText().toString();
    }

    private int image(int widgetId, int id) {
        return shadowOf(((ImageView) view(widgetId, id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a view as the home screen would; returns the activity intent that the tap started. */
    private Intent tap(int widgetId, int id) {
        view(widgetId, id).performClick();
        idle();
        // Null if the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private void png(View v, int w, int h, String name) throws Exception {
        // A width of 0 means the view was never laid out, as with host widget views, so it is
        // measured and laid out at exactly w by h. A screen that is already laid out keeps its
        // size, and the 0, 0 passed for it is unused.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The host's periodic or after-reboot update of a placed widget. */
    private void update(Class<?> provider, int id) {
        // setClass makes the broadcast explicit, so only the named provider updates, and only for
        // this one id.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle();
    }

    /** Whether a button that opens nothing holds a mutable empty intent, in which the host could fill in any target. */
    private boolean emptyTapMutable(int id) {
        // FLAG_NO_CREATE only looks up: it returns null unless a PendingIntent with this request
        // code and an empty Intent already exists.
        return PendingIntent.getActivity(app, id, new Intent(), PendingIntent.FLAG_NO_CREATE) != null;
    }

    private void setWifi(boolean on) {
        app.getSystemService(WifiManager.class).setWifiEnabled(on);
        // The broadcast lets the widget providers react to the change.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
    }

    /**
     * Placing a quick widget records its id in the database and shows the bind drawable, which
     * opens QuickBindActivity. With Wi-Fi off, the drawable is disabled and a tap starts an intent
     * with no component; turning Wi-Fi back on restores it. Turning the master switch off and
     * broadcasting profileInvokeAction disables it again.
     */
    @Test
    public void quickWidgetFollowsWifiAndMasterSwitch() throws Exception {
        PrefsStore.setSystemRunning(app, true);
        PrefsStore.setWifiServiceRunning(app, true);
        int id = host.createWidget(QuickWidget.class, R.layout.quick_widget_layout);
        assertEquals(java.util.Arrays.asList(id), db().getQuickWidgetIds());
        assertEquals(R.drawable.widget_quickbind_1x1, image(id, R.id.quick_bind_wifi));
        png(host.getViewFor(id), 80, 80, "widget_quick");
        assertEquals(QuickBindActivity.class.getName(), tap(id, R.id.quick_bind_wifi).getComponent().getClassName());

        setWifi(false);
        assertEquals(R.drawable.widget_quickbind_1x1_disable, image(id, R.id.quick_bind_wifi));
        assertNull(tap(id, R.id.quick_bind_wifi).getComponent());
        assertFalse(emptyTapMutable(id));
        setWifi(true);
        assertEquals(R.drawable.widget_quickbind_1x1, image(id, R.id.quick_bind_wifi));

        PrefsStore.setSystemRunning(app, false);
        app.sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
        idle();
        assertEquals(R.drawable.widget_quickbind_1x1_disable, image(id, R.id.quick_bind_wifi));
    }

    /**
     * The lead widget shows the active profile's name after two spaces, follows a profile switch,
     * and opens MainActivity with a LeadWidget extra.
     */
    @Test
    public void leadWidgetShowsActiveProfileAndOpensMain() throws Exception {
        PrefsStore.setAppRunning(app, true);
        addProfile("Normal", true);
        addProfile("Work", false);
        int id = host.createWidget(LeadWidget.class, R.layout.lead_widget_layout);
        assertEquals("  Normal", text(id, R.id.profileName));
        assertEquals(R.drawable.lead_widget, image(id, R.id.imageview));

        ProfileManager.getInstance(app).switchProfile("Work");
        idle();
        assertEquals("  Work", text(id, R.id.profileName));
        png(host.getViewFor(id), 180, 80, "widget_lead");
        Intent open = tap(id, R.id.widget);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("LeadWidget", open.getStringExtra("LeadWidget"));
    }

    private String slots(int id) {
        // Slot names joined with |, for example Normal|Home|Office for the first page.
        return text(id, R.id.profile_name_1) + "|" + text(id, R.id.profile_name_2) + "|" + text(id, R.id.profile_name_3);
    }

    /**
     * Five profiles fill pages of three slots. The auto-trigger button toggles the master switch.
     * The quick-bind button opens nothing until the system flag, the Wi-Fi service flag and Wi-Fi
     * itself are all on.
     */
    @Test
    public void functionWidgetPagesMarksAndSwitches() throws Exception {
        PrefsStore.setAppRunning(app, true);
        PrefsStore.setManual(app, true);
        for (String n : new String[] {"Normal", "Home", "Office", "Night", "Travel"})
            addProfile(n, n.equals("Normal"));
        int id = host.createWidget(FunctionWidget.class, R.layout.function_widget_layout);
        // Extra idle for work the provider posts after placing.
        idle();
        assertEquals("Normal|Home|Office", slots(id));
        assertEquals(View.VISIBLE, view(id, R.id.current_profile_img_1).getVisibility());
        assertEquals(View.VISIBLE, view(id, R.id.current_profile_activae_mode_img_1).getVisibility());
        assertEquals(View.INVISIBLE, view(id, R.id.current_profile_img_2).getVisibility());
        png(host.getViewFor(id), 360, 80, "widget_function");

        tap(id, R.id.right_arrow);
        // Paging moves by three: Night and Travel sit at positions 3 and 4, and the third slot
        // wraps round to position 0; the page survives the host update below.
        assertEquals("Night|Travel|Normal", slots(id));
        update(FunctionWidget.class, id);
        assertEquals("Night|Travel|Normal", slots(id));
        tap(id, R.id.left_arrow);
        assertEquals("Normal|Home|Office", slots(id));

        tap(id, R.id.enable_auto_trigger);
        assertTrue(PrefsStore.isSystemRunning(app));
        tap(id, R.id.enable_auto_trigger);
        assertFalse(PrefsStore.isSystemRunning(app));

        assertNull(tap(id, R.id.quick_bind_set).getComponent());
        assertFalse(emptyTapMutable(id));
        PrefsStore.setSystemRunning(app, true);
        PrefsStore.setWifiServiceRunning(app, true);
        setWifi(true);
        assertEquals(R.drawable.widget_quickbind, image(id, R.id.quick_bind_set));
        assertEquals(QuickBindActivity.class.getName(), tap(id, R.id.quick_bind_set).getComponent().getClassName());
    }

    /**
     * Taps the widget body and builds the TableDialogActivity from the intent that was started, as
     * the system would launch it.
     */
    private TableDialogActivity openDialog(int id) {
        Intent open = tap(id, R.id.widget);
        assertEquals(TableDialogActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(TableDialogActivity.class, open).setup().get();
    }

    private void deleteFrom(TableDialogActivity dialog) {
        dialog.findViewById(R.id.delete).performClick();
        // Confirms the delete question that the activity shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** TableProfile redraws on a Timer thread, up to 2 s after the change. */
    private void waitRedraw(long ms) throws InterruptedException {
        // A real sleep, because Timer threads run on the wall clock, not on the looper's clock;
        // they only post to the main looper, so idle afterwards runs what they posted.
        Thread.sleep(ms);
        idle();
    }

    /** Waits for TableProfile's timers, then runs the redraws they posted; returns how many. */
    private int redraws(long ms) throws InterruptedException {
        Thread.sleep(ms);
        int n = 0;
        // Runs one task at a time so each posted redraw is counted; the loop ends when the queue
        // is empty.
        for (; !shadowOf(Looper.getMainLooper()).isIdle(); n++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        return n;
    }

    /**
     * Configures a table widget for Work through its configure screen, then checks the widget and
     * its dialog, and edits and switches from the dialog. Deleting is refused while the profile is
     * active, including when it becomes active while the question is open, and succeeds otherwise.
     */
    @Test
    public void tableWidgetConfiguredShownOpenedAndDeleted() throws Exception {
        PrefsStore.setAppRunning(app, true);
        addProfile("Normal", true);
        addProfile("Work", false);
        // Placing it: the host starts the configure screen named in table_profile_info.xml.
        int id = host.createWidget(TableProfile.class, R.layout.profile_table);
        fresh("widget.TableProfile.widgetIds"); // the configure screen may run in a new process
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, TableProfileSetting.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        TableProfileSetting setting = Robolectric.buildActivity(TableProfileSetting.class, configure).setup().get();
        ListView list = setting.findViewById(R.id.list);
        // Position 1 is Work, the second profile added.
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.radio)).isChecked());
        png(setting.getWindow().getDecorView(), 0, 0, "screen_table_setting");
        setting.findViewById(R.id.bt_set_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
        // Waits out the redraw timer that the save started, then sends a host update and waits
        // again before reading the widget.
        waitRedraw(300);
        update(TableProfile.class, id);
        waitRedraw(300);
        assertEquals("Work", text(id, R.id.profileName));
        assertEquals(R.drawable.table_profile, image(id, R.id.imageview));

        TableDialogActivity dialog = openDialog(id);
        assertEquals(R.drawable.wifi_enable, shadowOf(((ImageView) dialog.findViewById(R.id.wifi_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.silent, shadowOf(((ImageView) dialog.findViewById(R.id.sound_image)).getDrawable()).getCreatedFromResId());
        png(dialog.getWindow().getDecorView(), 0, 0, "screen_table_dialog");
        dialog.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(dialog).getNextStartedActivity();
        assertEquals(EditPvSetting.class.getName(), edit.getComponent().getClassName());
        assertEquals("Work", edit.getStringExtra("profileName"));

        openDialog(id).findViewById(R.id.button_1).performClick();
        idle();
        assertTrue(db().isProfileActiveByName("Work"));
        assertEquals(4, redraws(2300)); // the switch's redraws, as many however often the widget was updated
        assertEquals(R.drawable.table_profile_current, image(id, R.id.imageview));
        assertEquals(app.getString(R.string.str_sys_enable_mode_manual), text(id, R.id.relevancy_name));
        png(host.getViewFor(id), 80, 80, "widget_table_current");
        deleteFrom(openDialog(id)); // the active profile is refused
        assertTrue(db().hasProfile("Work"));

        ProfileManager.getInstance(app).switchProfile("Normal");
        dialog = openDialog(id);
        dialog.findViewById(R.id.delete).performClick();
        ProfileManager.getInstance(app).switchProfile("Work"); // e.g. a time schedule, while the question is open
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the refusal stays to be read
        assertFalse(dialog.isFinishing());
        ProfileManager.getInstance(app).switchProfile("Normal");
        deleteFrom(dialog);
        assertFalse(db().hasProfile("Work"));
        assertTrue(dialog.isFinishing());
        waitRedraw(2300);
        // After the delete, the widget's layout no longer has the widget view, while the name text
        // keeps what it showed before.
        assertNull(view(id, R.id.widget));
        assertEquals("Work", text(id, R.id.profileName).trim());
        png(host.getViewFor(id), 80, 80, "widget_table_deleted");
    }
}
