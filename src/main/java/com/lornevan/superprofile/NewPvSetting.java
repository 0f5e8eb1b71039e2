/*
 * Builds a new profile from a settings screen. onCreate reads the device's current Wi-Fi, GPS,
 * mobile data, Bluetooth, vibrate, ringer, rotation, brightness, volume and tone settings into
 * checkboxes, icons and the shared profileValues map, and attaches listener objects built with
 * this activity for later clicks and slider moves. saveProfile checks the typed name, adds the
 * ringer mode, rotation flag and optional JPEG wallpaper to profileValues, and inserts the whole
 * map through ProfileDatabase2, closing the screen on success. onSaveInstanceState records which
 * checkboxes are checked, and onCreate replays those flags after reading the device values, so the
 * order of steps inside onCreate matters. onCreate and onResume finish the screen when
 * KeepAppRunService.preferences is null, and onDestroy closes the database and recycles the
 * decoded bitmaps.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.core.ProfileNameChecker;
import com.lornevan.superprofile.core.BluetoothState;
import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.GpsHelper;
import com.lornevan.superprofile.core.MobileDataUtils;
import com.lornevan.superprofile.core.RotationUtil;
import com.lornevan.superprofile.core.UnsavedDialog;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewPvSetting extends Activity {
    /**
     * onActivityResult compares a returned request code against this value and reads the result as
     * a wallpaper bitmap from the "data" extra. It is public and static so code outside this class
     * can start the picker with the same code.
     */
    public static int wallpaperRequestCode = 3;
    private TableRow soundControlRow;
    ImageView soundControlImage;
    LinearLayout soundHideLayout;
    EditText profileNameEdit;
    /**
     * The row being built for the new profile, keyed by column names such as "wifi_state",
     * "ring_value" and "ring_name". onCreate and onActivityResult fill it, the attached listeners
     * receive this activity, and saveProfile passes the whole map to insertProfile, so any key
     * left here at save time is stored.
     */
    ContentValues profileValues = new ContentValues();
    ProfileDatabase2 profileDb;
    private ImageView wallpaperImage;
    CheckBox wifiCheck;
    CheckBox mobileDataCheck;
    CheckBox gpsCheck;
    CheckBox bluetoothCheck;
    CheckBox vibrateCheck;
    CheckBox silenceCheck;
    CheckBox autoRotationCheck;
    CheckBox wallpaperCheck;
    /**
     * Each icon view swaps between a dark bitmap and a bright one from the fields below, according
     * to the matching checkbox state.
     */
    ImageView wifiImage = null, networkImage = null, vibrateImage = null, gpsImage = null,
            soundImage = null, bluetoothImage = null, displayImage = null;

    Bitmap arrowHorizontalBitmap;
    Bitmap arrowVerticalBitmap;
    Bitmap wallpaperBitmap;
    /**
     * All of these are decoded once in onCreate, shared by every state change, and recycled and
     * nulled in onDestroy.
     */
    Bitmap wifiOffBitmap = null, wifiOnBitmap = null,
            networkDarkBitmap = null,
            s3gBitmap = null, gpsDarkBitmap = null, gpsBitmap = null,
            bluetoothDarkBitmap = null, bluetoothBitmap = null,
            vibrateDarkBitmap = null, vibrateBrightBitmap = null,
            soundDarkBitmap = null, soundBitmap = null,
            displayDarkBitmap = null, displayBitmap = null;
    private TextView soundVibrateText;

    // display
    TableRow displayRow;
    LinearLayout displayHideLayout;
    /**
     * Index into timeoutLabels and timeoutValues, which both have seven entries in the same order.
     * Its default of 0 selects the first label when onCreate sets the timeout text.
     */
    int timeoutIndex;
    ImageView displaySelectImage;
    SeekBar brightnessBar;
    private RelativeLayout timeoutRow;
    TextView timeoutText;
    private ImageView ringSelectImage = null, notiSelectImage = null;

    private TextView ringNameText;
    private TextView notiNameText;
    SeekBar ringtoneVolumeBar, notiVolumeBar, mediaVolumeBar, alarmVolumeBar;
    private Button backButton, saveButton;
    private AudioManager audioManager;
    private DeviceSettings audioHelper;
    private TableLayout apnTable;

    private LinearLayout hideLineLayout;
    /**
     * Filled in onCreate from the device language, with exactly one label for each entry of
     * timeoutValues.
     */
    String[] timeoutLabels;


    // Timeout array. 15s, 30s, 1min, 5min, 10min, 60min, none.
    int[] timeoutValues = {15, 30, 60, 300, 600, 3600, -1};

    /*
     * Validates the profile name, stores the collected settings as a new
     * profile and closes the screen on success.
     */
    static void saveProfile(NewPvSetting setting) {
        // The name is trimmed before every check, so surrounding spaces count neither toward the
        // 20-character limit nor toward the duplicate lookup. The checks run in order and only the
        // first failure shows a toast; the database is queried only for a name that passed the
        // blank, length and quote checks.
        String name = setting.profileNameEdit.getText().toString().trim();
        if (ProfileNameChecker.isBlank(name)) {
            Toast.makeText(setting, R.string.str_error_nullname, Toast.LENGTH_LONG).show();
        } else if (name.length() > 20) {
            Toast.makeText(setting, R.string.str_error_longname, Toast.LENGTH_LONG).show();
        } else if (name.contains("'")) {
            Toast.makeText(setting, R.string.str_error_profile_name, Toast.LENGTH_LONG).show();
        } else if (setting.profileDb.hasProfile(name)) {
            Toast.makeText(setting, R.string.str_error_nameexist, Toast.LENGTH_LONG).show();
        } else {
            // profileValues is changed only after every check has passed, so a rejected name
            // leaves the collected values as they were.
            setting.profileValues.put("profile_name", name);
            // Rotation is read from its checkbox at save time rather than kept up to date in
            // profileValues, and is stored as 1 or 0.
            if (setting.autoRotationCheck.isChecked()) {
                setting.profileValues.put("auto_rotation_state", 1);
            } else {
                setting.profileValues.put("auto_rotation_state", 0);
            }
            // Despite its name, silenceCheck being checked means the sound is on. In that case
            // ringerNormalState is stored and the volumes and tones are kept.
            if (!setting.silenceCheck.isChecked()) {
                // Sound is off: volumes and tones are not stored.
                if (setting.profileValues.containsKey("ring_value")) {
                    // The containsKey tests only skip keys that are already absent. Whichever
                    // branch runs, ringer_mode is put, so every inserted profile carries one.
                    setting.profileValues.remove("ring_value");
                }
                if (setting.profileValues.containsKey("noti_value")) {
                    setting.profileValues.remove("noti_value");
                }
                if (setting.profileValues.containsKey("media_value")) {
                    setting.profileValues.remove("media_value");
                }
                if (setting.profileValues.containsKey("alarm_value")) {
                    setting.profileValues.remove("alarm_value");
                }
                if (setting.profileValues.containsKey("ring_name")) {
                    setting.profileValues.remove("ring_name");
                }
                if (setting.profileValues.containsKey("noti_name")) {
                    setting.profileValues.remove("noti_name");
                }
                setting.profileValues.put("ringer_mode", SettingConstants.ringerSilentState);
            } else {
                setting.profileValues.put("ringer_mode", SettingConstants.ringerNormalState);
            }
            // wallpaperBitmap is the default wallpaper decoded in onCreate unless onActivityResult
            // replaced it. It is compressed to JPEG at quality 100 and stored as bytes; with the
            // box unchecked, any earlier bitmap_data entry is dropped instead.
            if (setting.wallpaperCheck.isChecked()) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                setting.wallpaperBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                setting.profileValues.put("bitmap_data", stream.toByteArray());
                try {
                    // ByteArrayOutputStream.close has no effect; the try block exists only because
                    // close declares IOException.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (setting.profileValues.containsKey("bitmap_data")) {
                setting.profileValues.remove("bitmap_data");
            }
            // A result of -1 is treated as a failed insert. The broadcast on the next line is sent
            // before the result is tested, so it goes out in both cases. On failure the screen
            // stays open with its values.
            long result = setting.profileDb.insertProfile(setting.profileValues);
            setting.sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
            if (result == -1L) {
                Toast.makeText(setting, R.string.str_error_insert, Toast.LENGTH_LONG).show();
            } else {
                setting.finish();
            }
        }
    }

    /*
     * Disable the sound volume bars and the ringtone selectors.
     */
    final void disableSoundControls() {
        // onCreate calls this before reading the ringer mode, so the controls stay disabled unless
        // the ringer is normal or a restored state turns sound on.
        ringtoneVolumeBar.setEnabled(false);
        notiVolumeBar.setEnabled(false);
        mediaVolumeBar.setEnabled(false);
        alarmVolumeBar.setEnabled(false);
        ringSelectImage.setEnabled(false);
        notiSelectImage.setEnabled(false);
    }

    /**
     * Showing the section also sets the expanded arrow and sets the Boolean tag on
     * soundControlImage to true (onCreate starts it at false). Hiding changes only visibility; the
     * arrow image and the tag keep whatever they held.
     */
    void setSoundSectionVisible(boolean show) {
        if (show) {
            soundControlRow.setVisibility(View.VISIBLE);
            soundHideLayout.setVisibility(View.VISIBLE);
            hideLineLayout.setVisibility(View.VISIBLE);
            soundControlImage.setImageBitmap(arrowHorizontalBitmap);
            soundControlImage.setTag(true);
        } else {
            soundControlRow.setVisibility(View.GONE);
            soundHideLayout.setVisibility(View.GONE);
            hideLineLayout.setVisibility(View.GONE);
        }
    }

    /*
     * Enable the sound volume bars and the ringtone selectors.
     */
    final void enableSoundControls() {
        ringtoneVolumeBar.setEnabled(true);
        notiVolumeBar.setEnabled(true);
        mediaVolumeBar.setEnabled(true);
        alarmVolumeBar.setEnabled(true);
        notiSelectImage.setEnabled(true);
        ringSelectImage.setEnabled(true);
    }

    /**
     * Values below 20 are raised by 20 so the screen never gets too dark.
     */
    public final void setScreenBrightness(int value) {
        // The window attributes are fetched, changed and set back, because the brightness change
        // applies only when setAttributes is called. Only this window is affected, not the system
        // setting.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Input is expected in the brightness bar's range of 0 to 255. For example, 5 becomes 25,
        // giving 25 / 255 ≈ 0.098, while 200 stays 200, giving ≈ 0.784. The inputs 0 to 19
        // therefore map onto 20 to 39.
        if (value < 20) {
            value = value + 20;
        }
        lp.screenBrightness = value / 255.0F;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                      final int resultCode, final Intent intent) {

        // Ringtone picked.
        if (Activity.RESULT_OK == resultCode && 5 == requestCode) {
            final Uri uri = intent
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // Need to verify uri's nullity, since there exists silent
            // ringtone.
            if (null != uri) {
                // The label shows the title looked up by DeviceSettings, while profileValues keeps
                // the URI string. A picked silent tone is stored as an empty string.
                ringNameText.setText(DeviceSettings.getRingtoneName(this, uri));
                profileValues.put("ring_name", uri.toString());
            } else {
                ringNameText.setText("");
                profileValues.put("ring_name", "");
            }
        }

        // Notification sound picked.
        if (Activity.RESULT_OK == resultCode && 6 == requestCode) {
            final Uri notificationUri = intent
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (null != notificationUri) {
                // Handled the same way as the ringtone: the label shows the title, profileValues
                // stores the URI string, and a silent choice stores "".
                notiNameText.setText(DeviceSettings.getRingtoneName(this, notificationUri));
                profileValues.put("noti_name", notificationUri.toString());
            } else {
                notiNameText.setText("");
                profileValues.put("noti_name", "");
            }
        }

        // Wallpaper picked.
        if (wallpaperRequestCode == requestCode) {
            if (null != intent) {
                Bitmap bitmap = intent.getParcelableExtra("data");
                if (null != bitmap) {
                    wallpaperBitmap = bitmap;
                    wallpaperImage.setImageBitmap(wallpaperBitmap);
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips all view setup, so every field stays null for the rest of the
        // lifecycle.
        if (KeepAppRunService.preferences == null) {
            finish();
            return;
        }
        // Locale.CHINESE.toString() is "zh", so any Chinese-language locale gets the Chinese
        // labels and every other language gets English. Both arrays keep the seven-entry order of
        // timeoutValues.
        String languageCode = getResources().getConfiguration().locale.getLanguage();
        if (Locale.CHINESE.toString().equals(languageCode)) {
            timeoutLabels = new String[]{"15  " + "秒", "30  " + "秒", "1  " + "分钟", "5  " + "分钟", "10  " + "分钟", "60  " + "分钟", "从不关闭"};
        } else {
            timeoutLabels = new String[]{"15 seconds", "30 seconds", "1 minute",
                    "5 minutes", "10 minutes", "60 minutes", "Never turn off"};
        }

        // requestWindowFeature must be called before setContentView, and setFeatureInt with the
        // title layout after it, for the custom title to be installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_layout);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioHelper = DeviceSettings.getInstance(audioManager, this);

        // This database is the one that saveProfile queries and inserts into, and onDestroy closes
        // it.
        profileDb = ProfileDatabase2.getInstance(this);
        // find views
        soundVibrateText = (TextView) findViewById(R.id.sound_vibrate);
        profileNameEdit = (EditText) findViewById(R.id.set_name);
        wallpaperImage = (ImageView) findViewById(R.id.set_wallpaper);
        wifiImage = (ImageView) findViewById(R.id.wifi_image);
        networkImage = (ImageView) findViewById(R.id.network_image);
        gpsImage = (ImageView) findViewById(R.id.gps_image);
        soundImage = (ImageView) findViewById(R.id.sound_image);
        displayImage = (ImageView) findViewById(R.id.display_image);
        bluetoothImage = (ImageView) findViewById(R.id.bluetooth_image);
        vibrateImage = (ImageView) findViewById(R.id.vibrate_image);
        timeoutText = (TextView) findViewById(R.id.timeOut_editText);
        timeoutRow = (RelativeLayout) findViewById(R.id.time_out_row);
        hideLineLayout = (LinearLayout) findViewById(R.id.hideLine);

        ringNameText = (TextView) findViewById(R.id.ring_name_info);
        notiNameText = (TextView) findViewById(R.id.noti_name_info);
        apnTable = (TableLayout) findViewById(R.id.apn_row);

        // The APN switch is shown from API level 14 on, the GPS switch below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            findViewById(R.id.apn_line).setVisibility(View.GONE);
            apnTable.setVisibility(View.GONE);
        } else {
            findViewById(R.id.gps_line).setVisibility(View.GONE);
            findViewById(R.id.gps_row).setVisibility(View.GONE);
        }

        wifiOffBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.wifi_disable);
        wifiOnBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.wifi_enable);
        networkDarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.network_image_dark);
        s3gBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.s3g_icon);
        gpsDarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.gps_image_dark);
        gpsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps);
        bluetoothDarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bluetooth_image_dark);
        bluetoothBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bluetooth_icon);
        vibrateDarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.vibrate_image_dark);
        vibrateBrightBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.vibrate_image_bright);
        soundDarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.sound_image_dark);
        soundBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.sound_icon);
        displayDarkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.display_image_dark);
        displayBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.display_icon);
        arrowHorizontalBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.arrow_t);
        arrowVerticalBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.arrow_v);
        // This default image is the wallpaper a profile stores if the wallpaper box is checked and
        // nothing was picked.
        wallpaperBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_wallpaper);

        soundControlRow = (TableRow) findViewById(R.id.set_sound_control_row);
        displayRow = (TableRow) findViewById(R.id.set_display_row);
        ringSelectImage = (ImageView) findViewById(R.id.ring_select);
        notiSelectImage = (ImageView) findViewById(R.id.noti_select);
        autoRotationCheck = (CheckBox) findViewById(R.id.aoto_rotation_check);
        wallpaperCheck = (CheckBox) findViewById(R.id.wallpaper_check);
        // ringName starts as the system ringtone URI string, or null. It is replaced by a display
        // title when one can be resolved; otherwise it keeps the raw URI string, and that string
        // is what the label shows later.
        String ringName = Settings.System.getString(getContentResolver(),
                Settings.System.RINGTONE);
        Uri ringtoneUri = ringName == null ? null : Uri.parse(ringName);
        if (null != ringtoneUri) {
            Cursor cursor;
            String ringPath;
            ringPath = ringtoneUri.toString();
            // 2.3.7's ringName is the path of file.
            if (Build.VERSION.RELEASE.equals("2.3.7")
                    && ringPath.startsWith("file:")) {
                String[] tempArray = ringName.split("/");
                if (tempArray.length > 0)
                    ringName = tempArray[tempArray.length - 1];
            } else {
                cursor = this.getContentResolver().query(ringtoneUri, null,
                        null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // A three-column result is read through its "name" column; any other shape
                        // is read through the MediaStore title column. The cursor is closed on
                        // both the empty and the non-empty path.
                        if (cursor.getColumnCount() == 3) {
                            ringName = cursor.getString(cursor
                                    .getColumnIndex("name"));
                        } else {
                            ringName = cursor
                                    .getString(cursor
                                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                        }
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                }
            }
        }
        wifiCheck = (CheckBox) findViewById(R.id.set_wifi_state);
        // These defaults are replaced further down by the device's current Wi-Fi state, so they
        // hold only until then. The same applies to mobile data, Bluetooth, GPS and vibrate.
        profileValues.put("wifi_state", SettingConstants.wifiOnState);
        wifiCheck.setChecked(true);
        wifiCheck.setOnClickListener(new WifiToggleListener(this));

        mobileDataCheck = (CheckBox) findViewById(R.id.set_3g_state);
        profileValues.put("s3g_state", SettingConstants.s3gOnState);
        mobileDataCheck.setChecked(true);
        mobileDataCheck.setOnClickListener(new MobileDataToggleListener(this));

        bluetoothCheck = (CheckBox) findViewById(R.id.set_bluetooth_state);
        profileValues.put("bluetooth_state", SettingConstants.bluetoothOffState);
        // The bitmap is set later from the current device state.
        bluetoothCheck.setOnClickListener(new BluetoothToggleListener(this));

        displaySelectImage = (ImageView) findViewById(R.id.set_display_select);
        displayHideLayout = (LinearLayout) findViewById(R.id.display_hide);
        displaySelectImage.setImageBitmap(arrowVerticalBitmap);
        // The row tag holds the Wi-Fi off constant while the display section is collapsed. It is
        // switched to the on constant only when auto-rotation is found enabled.
        displayRow.setTag(SettingConstants.wifiOffState);
        displayImage.setImageBitmap(displayDarkBitmap);
        displayHideLayout.setVisibility(View.GONE);
        displayRow.setOnClickListener(new NewPvIconToggleListener(this));
        brightnessBar = (SeekBar) findViewById(R.id.set_display_bright);
        // A maximum of 255 matches the divisor in setScreenBrightness. The starting progress is
        // the current system brightness, and it is stored as screen_bright so saving without
        // touching the bar keeps that level.
        brightnessBar.setMax(255);
        int brightness = DeviceSettings.getScreenBrightness(this);
        brightnessBar.setProgress(brightness);
        profileValues.put("screen_bright", brightnessBar.getProgress());
        brightnessBar.setOnSeekBarChangeListener(new NewPvBrightnessListener(this));

        timeoutText.setText(timeoutLabels[timeoutIndex]);
        timeoutRow.setOnClickListener(new NewPvTimeoutClickListener(this));

        ringtoneVolumeBar = (SeekBar) findViewById(R.id.set_sound_ringtone);
        notiVolumeBar = (SeekBar) findViewById(R.id.set_sound_noti);
        mediaVolumeBar = (SeekBar) findViewById(R.id.set_sound_media);
        alarmVolumeBar = (SeekBar) findViewById(R.id.set_sound_alarm);

        // The maximum is set before the progress because SeekBar clamps progress to its current
        // maximum. When no ring_value is present, the bar starts at the current ring volume, and
        // that volume is stored so an untouched bar still saves it. The other three bars follow
        // the same pattern.
        ringtoneVolumeBar.setMax(audioHelper.getMaxRingVolume());
        if (profileValues.containsKey("ring_value")) {
            ringtoneVolumeBar.setProgress(profileValues
                    .getAsInteger("ring_value"));
        } else {
            ringtoneVolumeBar
                    .setProgress(audioHelper.getRingVolume());
            profileValues.put("ring_value", ringtoneVolumeBar
                    .getProgress());
        }
        ringtoneVolumeBar
                .setOnSeekBarChangeListener(new NewPvRingSeekListener(this));

        notiVolumeBar
                .setMax(audioHelper.getMaxNotificationVolume());
        if (profileValues.containsKey("noti_value")) {
            notiVolumeBar.setProgress(profileValues
                    .getAsInteger("noti_value"));
        } else {
            notiVolumeBar
                    .setProgress(audioHelper.getNotificationVolume());
            profileValues.put("noti_value", notiVolumeBar
                    .getProgress());
        }
        notiVolumeBar
                .setOnSeekBarChangeListener(new NewPvNotiSeekListener(this));

        mediaVolumeBar
                .setMax(audioHelper.getMaxMusicVolume());
        if (profileValues.containsKey("media_value")) {
            mediaVolumeBar.setProgress(profileValues
                    .getAsInteger("media_value"));
        } else {
            mediaVolumeBar
                    .setProgress(audioHelper.getMusicVolume());
            profileValues.put("media_value", mediaVolumeBar
                    .getProgress());
        }
        mediaVolumeBar
                .setOnSeekBarChangeListener(new NewPvMediaSeekListener(this));

        alarmVolumeBar
                .setMax(audioHelper.getMaxAlarmVolume());
        if (profileValues.containsKey("alarm_value")) {
            alarmVolumeBar.setProgress(profileValues
                    .getAsInteger("alarm_value"));
        } else {
            alarmVolumeBar.setProgress(audioHelper
                    .getAlarmVolume());
            profileValues.put("alarm_value", alarmVolumeBar
                    .getProgress());
        }
        alarmVolumeBar
                .setOnSeekBarChangeListener(new NewPvAlarmSeekListener(this));

        silenceCheck = (CheckBox) findViewById(R.id.set_silence);
        // Sound starts off: the controls are disabled and the icon is dark until the ringer-mode
        // check further down, or the restored state, turns it on.
        disableSoundControls();
        soundImage.setImageBitmap(soundDarkBitmap);
        silenceCheck.setOnClickListener(new ScheduleToggleListener(this));
        soundControlImage = (ImageView) findViewById(R.id.set_sound_control);
        // A Boolean tag of false marks the sound arrow as collapsed. The row itself uses the Wi-Fi
        // off constant as its tag, as the display row does.
        soundControlImage.setTag(false);
        soundHideLayout = (LinearLayout) findViewById(R.id.set_sound_hide);
        soundHideLayout.setVisibility(View.GONE);
        soundControlImage.setImageBitmap(arrowVerticalBitmap);
        soundControlRow.setTag(SettingConstants.wifiOffState);
        // Both the select icon and the name label of each tone get a click listener, so either one
        // can react to a tap.
        ringSelectImage.setOnClickListener(new RingtonePickerListener(this));
        ringNameText.setOnClickListener(new RingtonePickerAltListener(this));
        // These defaults stay in profileValues whenever the system tone resolves to a name,
        // because that path sets only the label. The fallback loops below overwrite them only when
        // the name is blank or the text "null".
        profileValues.put("ring_name", DeviceSettings.getDefaultRingtone(this));
        profileValues.put("noti_name", DeviceSettings.getDefaultNotification(this));
        soundControlImage
                .setOnClickListener(new NewPvSettingToggleClickListener(this));
        soundControlRow
                .setOnClickListener(new NewPvSettingAltToggleClickListener(this));
        notiSelectImage
                .setOnClickListener(new NewPvNotiRingtoneClickListener(this));
        notiNameText.setOnClickListener(new NewPvRingtonePickerListener(this));

        backButton = (Button) findViewById(R.id.bt_set_back);
        saveButton = (Button) findViewById(R.id.bt_set_save);
        backButton.setOnClickListener(new NewPvCloseListener(this));
        saveButton.setOnClickListener(new NewPvSaveListener(this));


        // START TO SET EACH ELEMENT.

        // GPS checkbox & image
        gpsCheck = (CheckBox) findViewById(R.id.set_gps_state);
        profileValues.put("gps_state", SettingConstants.gpsOnState);
        gpsCheck.setChecked(true);
        gpsCheck.setOnClickListener(new GpsToggleListener(this));


        // Vibrate checkbox & image
        vibrateCheck = (CheckBox) findViewById(R.id.set_vibrate_state);
        vibrateImage.setImageBitmap(vibrateDarkBitmap);
        profileValues.put("vibrate_state", SettingConstants.vibrateOffState);
        vibrateCheck.setOnClickListener(new VibrateToggleListener(this));

        wallpaperImage.setImageBitmap(wallpaperBitmap);
        wallpaperImage.setOnClickListener(new WallpaperClickListener(this));

        // Hidden until the ringer-mode check or the restored state calls this with true.
        setSoundSectionVisible(false);

        // ringName.equals is reached only when isBlank returned false, so a null ringName depends
        // on isBlank treating null as blank. The loop takes the first list entry whose URI from
        // getRingtoneUriAt is non-empty. If the list is empty, or every URI is empty, both
        // ring_name and the label keep their earlier values.
        boolean isBlankName = ProfileNameChecker.isBlank(ringName);
        if (isBlankName || ringName.equals("null")) {
            // fall back to the first available ringtone
            final List<Map<String, String>> list = DeviceSettings.getRingtoneList(this, RingtoneManager.TYPE_RINGTONE);
            for (Map<String, String> map : list) {
                // Each map supplies its index as the text "position", which is parsed into an int
                // for the URI lookup; its "title" becomes the label.
                String uri = DeviceSettings.getRingtoneUriAt(this, RingtoneManager.TYPE_RINGTONE, Integer.parseInt(map.get("position")));
                if (!uri.equals("")) {
                    profileValues.put("ring_name", uri);
                    ringNameText.setText(map.get("title"));
                    break;
                }
            }
        } else {
            ringNameText.setText(ringName);
        }

        String notiRingName = Settings.System.getString(getContentResolver(),
                Settings.System.NOTIFICATION_SOUND);
        // A stored text "null" is treated as no notification sound, so no URI is parsed from it.
        if (null == notiRingName || notiRingName.equals("null")) {
            notiRingName = null;
        }
        Uri notiRingtoneUri = null == notiRingName ? null : Uri
                .parse(notiRingName);
        if (null != notiRingtoneUri) {
            String ringPath = notiRingtoneUri.toString();
            // 2.3.7's ringName is the path of file.
            if (Build.VERSION.RELEASE.equals("2.3.7")
                    && ringPath.startsWith("file:")) {
                // As with the ringtone, a 2.3.7 file: URI is reduced to its last path segment, and
                // other URIs are resolved through the "name" or title column.
                String[] tempArray = notiRingName.split("/");
                if (tempArray.length > 0)
                    notiRingName = tempArray[tempArray.length - 1];
            } else {
                Cursor cursor = this.getContentResolver().query(notiRingtoneUri, null,
                        null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        if (cursor.getColumnCount() == 3) {
                            notiRingName = cursor.getString(cursor
                                    .getColumnIndex("name"));
                        } else {
                            notiRingName = cursor
                                    .getString(cursor
                                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                        }
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                }
            }
        }
        // This mirrors the ringtone fallback: it uses the first notification sound with a
        // non-empty URI, or leaves noti_name and the label unchanged when none is found.
        isBlankName = ProfileNameChecker.isBlank(notiRingName);
        if (isBlankName || notiRingName.equals("null")) {
            final List<Map<String, String>> list = DeviceSettings.getRingtoneList(this, RingtoneManager.TYPE_NOTIFICATION);
            for (final Map<String, String> map : list) {
                String uri = DeviceSettings.getRingtoneUriAt(this, RingtoneManager.TYPE_NOTIFICATION, Integer.parseInt(map.get("position")));
                if (!uri.equals("")) {
                    profileValues.put("noti_name", uri);
                    notiNameText.setText(map.get("title"));
                    break;
                }
            }
        } else {
            notiNameText.setText(notiRingName);
        }

        final WifiHelper wifiMgr = WifiHelper.getInstance(this);
        // Reflect the current device state in each checkbox and icon.
        if (wifiMgr.isWifiEnabled()) {
            wifiCheck.setChecked(true);
            wifiImage.setImageBitmap(wifiOnBitmap);
            profileValues
                    .put("wifi_state", SettingConstants.wifiOnState);
        } else {
            wifiCheck.setChecked(false);
            wifiImage.setImageBitmap(wifiOffBitmap);
            profileValues.put("wifi_state",
                    SettingConstants.wifiOffState);
        }
        if (GpsHelper.isGpsEnabled(this)) {
            gpsCheck.setChecked(true);
            gpsImage.setImageBitmap(gpsBitmap);
            profileValues.put("gps_state",
                    SettingConstants.gpsOnState);
        } else {
            gpsCheck.setChecked(false);
            gpsImage.setImageBitmap(gpsDarkBitmap);
            profileValues.put("gps_state",
                    SettingConstants.gpsOffState);
        }

        // Mobile data and Bluetooth are queried through freshly created helper objects, while
        // Wi-Fi uses the WifiHelper singleton.
        final MobileDataUtils mobileData = new MobileDataUtils();
        if (mobileData.isMobileDataOn(this)) {
            mobileDataCheck.setChecked(true);
            networkImage.setImageBitmap(s3gBitmap);
            profileValues.put("s3g_state",
                    SettingConstants.s3gOnState);
        } else {
            mobileDataCheck.setChecked(false);
            networkImage.setImageBitmap(networkDarkBitmap);
            profileValues.put("s3g_state",
                    SettingConstants.s3gOffState);
        }

        final BluetoothState bluetoothState = new BluetoothState();
        if (bluetoothState.isBluetoothEnabled()) {
            bluetoothCheck.setChecked(true);
            bluetoothImage.setImageBitmap(bluetoothBitmap);
            profileValues.put("bluetooth_state",
                    SettingConstants.bluetoothOnState);
        } else {
            bluetoothCheck.setChecked(false);
            bluetoothImage.setImageBitmap(bluetoothDarkBitmap);
            profileValues.put("bluetooth_state",
                    SettingConstants.bluetoothOffState);
        }

        if (audioHelper.isVibrateOn()) {
            vibrateCheck.setChecked(true);
            vibrateImage.setImageBitmap(vibrateBrightBitmap);
            profileValues.put("vibrate_state",
                    SettingConstants.vibrateOnState);
        } else {
            vibrateCheck.setChecked(false);
            vibrateImage.setImageBitmap(vibrateDarkBitmap);
            profileValues
                    .put("vibrate_state",
                            SettingConstants.vibrateOffState);
        }

        // A silent or vibrate ringer leaves sound off, with the section hidden and the controls
        // disabled. Any other mode, normal included, checks the box, shows the section, lights the
        // icon and enables the controls.
        final int currentRingerMode = audioHelper.getRingerMode();
        switch (currentRingerMode) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE: {
                silenceCheck.setChecked(false);
                soundImage.setImageBitmap(soundDarkBitmap);
                break;
            }
            default: {
                silenceCheck.setChecked(true);
                setSoundSectionVisible(true);
                soundImage.setImageBitmap(soundBitmap);
                enableSoundControls();
                break;
            }
        }

        // When rotation is off, only the checkbox is cleared; the icon stays dark and the display
        // section stays hidden from the setup above.
        if (RotationUtil.isAutoRotationEnabled(this)) {
            autoRotationCheck.setChecked(true);
            displayImage.setImageBitmap(displayBitmap);
            displaySelectImage.setImageBitmap(arrowHorizontalBitmap);
            displayHideLayout.setVisibility(View.VISIBLE);
            displayRow.setTag(SettingConstants.wifiOnState);
        } else {
            autoRotationCheck.setChecked(false);
        }

        // Only flags for checked boxes are saved, so a box checked above whose flag is absent was
        // unchecked by the user. The state boxes also set their values in profileValues; sound and
        // rotation are read from their boxes at save.
        if (null != savedInstanceState) {
            // wifi.
            if (savedInstanceState.getBoolean("wifiSelectCheckbox")) {
                wifiImage.setImageBitmap(wifiOnBitmap);
                wifiCheck.setChecked(true);
                profileValues.put("wifi_state", SettingConstants.wifiOnState);
            } else if (wifiCheck.isChecked()) {
                wifiImage.setImageBitmap(wifiOffBitmap);
                wifiCheck.setChecked(false);
                profileValues.put("wifi_state", SettingConstants.wifiOffState);
            }
            // gps.
            if (savedInstanceState.getBoolean("gpsCheckBox")) {
                gpsImage.setImageBitmap(gpsBitmap);
                gpsCheck.setChecked(true);
                profileValues.put("gps_state", SettingConstants.gpsOnState);
            } else if (gpsCheck.isChecked()) {
                gpsImage.setImageBitmap(gpsDarkBitmap);
                gpsCheck.setChecked(false);
                profileValues.put("gps_state", SettingConstants.gpsOffState);
            }
            // 3g
            if (savedInstanceState.getBoolean("s3GSelectCheckBox")) {
                networkImage.setImageBitmap(s3gBitmap);
                mobileDataCheck.setChecked(true);
                profileValues.put("s3g_state", SettingConstants.s3gOnState);
            } else if (mobileDataCheck.isChecked()) {
                networkImage.setImageBitmap(networkDarkBitmap);
                mobileDataCheck.setChecked(false);
                profileValues.put("s3g_state", SettingConstants.s3gOffState);
            }
            // bluetooth.
            if (savedInstanceState.getBoolean("bluetoothSelectCheckBox")) {
                bluetoothImage.setImageBitmap(bluetoothBitmap);
                bluetoothCheck.setChecked(true);
                profileValues.put("bluetooth_state", SettingConstants.bluetoothOnState);
            } else if (bluetoothCheck.isChecked()) {
                bluetoothImage.setImageBitmap(bluetoothDarkBitmap);
                bluetoothCheck.setChecked(false);
                profileValues.put("bluetooth_state", SettingConstants.bluetoothOffState);
            }
            // vibrate.
            if (savedInstanceState.getBoolean("vibrateCheckBox")) {
                vibrateImage.setImageBitmap(vibrateBrightBitmap);
                vibrateCheck.setChecked(true);
                profileValues.put("vibrate_state", SettingConstants.vibrateOnState);
            } else if (vibrateCheck.isChecked()) {
                vibrateImage.setImageBitmap(vibrateDarkBitmap);
                vibrateCheck.setChecked(false);
                profileValues.put("vibrate_state", SettingConstants.vibrateOffState);
            }
            // silence.
            if (savedInstanceState.getBoolean("soundCheckBox")) {
                soundImage.setImageBitmap(soundBitmap);
                silenceCheck.setChecked(true);
                setSoundSectionVisible(true);
                soundImage.setImageBitmap(soundBitmap);
                enableSoundControls();
            }
            // rotation.
            if (savedInstanceState.getBoolean("rotationCheckBox")) {
                autoRotationCheck.setChecked(true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // If onCreate returned early, the bitmap fields are null. The first isRecycled call
            // then throws, the remaining bitmaps are skipped, and the catch logs the error, so
            // super.onDestroy still runs.
            if (null != profileDb) {
                profileDb.close();
            }

            // Each bitmap is recycled only if it is not already recycled, and is then nulled. Any
            // image view still showing that bitmap must not be drawn after this point.
            if (!arrowHorizontalBitmap.isRecycled()) {
                arrowHorizontalBitmap.recycle();
                arrowHorizontalBitmap = null;
            }
            if (!arrowVerticalBitmap.isRecycled()) {
                arrowVerticalBitmap.recycle();
                arrowVerticalBitmap = null;
            }
            if (!wallpaperBitmap.isRecycled()) {
                wallpaperBitmap.recycle();
                wallpaperBitmap = null;
            }

            if (!wifiOffBitmap.isRecycled()) {
                wifiOffBitmap.recycle();
                wifiOffBitmap = null;
            }
            if (!wifiOnBitmap.isRecycled()) {
                wifiOnBitmap.recycle();
                wifiOnBitmap = null;
            }
            if (!networkDarkBitmap.isRecycled()) {
                networkDarkBitmap.recycle();
                networkDarkBitmap = null;
            }
            if (!s3gBitmap.isRecycled()) {
                s3gBitmap.recycle();
                s3gBitmap = null;
            }
            if (!gpsDarkBitmap.isRecycled()) {
                gpsDarkBitmap.recycle();
                gpsDarkBitmap = null;
            }
            if (!gpsBitmap.isRecycled()) {
                gpsBitmap.recycle();
                gpsBitmap = null;
            }
            if (!bluetoothDarkBitmap.isRecycled()) {
                bluetoothDarkBitmap.recycle();
                bluetoothDarkBitmap = null;
            }
            if (!bluetoothBitmap.isRecycled()) {
                bluetoothBitmap.recycle();
                bluetoothBitmap = null;
            }
            if (!vibrateDarkBitmap.isRecycled()) {
                vibrateDarkBitmap.recycle();
                vibrateDarkBitmap = null;
            }
            if (!vibrateBrightBitmap.isRecycled()) {
                vibrateBrightBitmap.recycle();
                vibrateBrightBitmap = null;
            }
            if (!soundDarkBitmap.isRecycled()) {
                soundDarkBitmap.recycle();
                soundDarkBitmap = null;
            }
            if (!soundBitmap.isRecycled()) {
                soundBitmap.recycle();
                soundBitmap = null;
            }
            if (!displayDarkBitmap.isRecycled()) {
                displayDarkBitmap.recycle();
                displayDarkBitmap = null;
            }
            if (!displayBitmap.isRecycled()) {
                displayBitmap.recycle();
                displayBitmap = null;
            }

        } catch (Exception e) {
            Log.e("target", "In NewPvSetting " + e.getLocalizedMessage());
        }
        super.onDestroy();
        // System.gc only requests a collection after the bitmaps are released; the runtime may
        // ignore it.
        System.gc();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first Back press is handled, not auto-repeats. The name test uses the untrimmed
        // text, so a name made only of spaces still brings up the unsaved-changes prompt, while an
        // empty field lets Back close the screen normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!profileNameEdit.getText().toString().equals("")) {
                UnsavedDialog.showUnsavedDialog(this);
                // Not passing the key on keeps the default Back handling from closing the screen
                // while the prompt is shown.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same check as in onCreate, repeated each time the screen returns to the foreground.
        // No return is needed because nothing follows.
        if (KeepAppRunService.preferences == null) {
            finish();
        }
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Only checked boxes write a key, and onCreate treats an absent key as unchecked. The key
        // strings must match those read in onCreate exactly, including their mixed "Checkbox" and
        // "CheckBox" spellings.
        if (wifiCheck.isChecked()) {
            outState.putBoolean("wifiSelectCheckbox", true);
        }
        if (gpsCheck.isChecked()) {
            outState.putBoolean("gpsCheckBox", true);
        }
        if (mobileDataCheck.isChecked()) {
            outState.putBoolean("s3GSelectCheckBox", true);
        }
        if (bluetoothCheck.isChecked()) {
            outState.putBoolean("bluetoothSelectCheckBox", true);
        }
        if (vibrateCheck.isChecked()) {
            outState.putBoolean("vibrateCheckBox", true);
        }

        if (silenceCheck.isChecked()) {
            outState.putBoolean("soundCheckBox", true);
        }

        if (autoRotationCheck.isChecked()) {
            outState.putBoolean("rotationCheckBox", true);
        }
        // The superclass call still saves the framework's own view state after the flags are
        // added.
        super.onSaveInstanceState(outState);
    }

}
