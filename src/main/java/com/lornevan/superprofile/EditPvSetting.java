/*
 * Edits one stored profile. onCreate loads the row named by the "profileName" extra into
 * originalValues, fills the widgets from it, and records each default or device-derived value in
 * editedValues before copying that map into savedValues. Widget listeners and the picker results
 * in onActivityResult add later edits to editedValues. saveProfile checks the name, folds in the
 * check-box states and writes the map back through ProfileDatabase2; when the row is the active
 * profile, it also applies the profile to the device through DeviceSettings. The Back key compares
 * editedValues with savedValues, and the name field with profileName, to choose between finishing
 * and showing the unsaved-changes dialog. onSaveInstanceState and the end of onCreate carry the
 * check-box states across a recreation, and onDestroy closes the database and recycles the decoded
 * bitmaps.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.ProfileNameChecker;
import com.lornevan.superprofile.core.RotationUtil;
import com.lornevan.superprofile.core.UnsavedDialog;
import com.lornevan.superprofile.database.ProfileDatabase2;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Most widgets and bitmaps are package-private fields, so other classes in the package, such as
 * the listeners constructed with this activity, can reach them directly.
 */
public class EditPvSetting extends Activity {

	private TextView titleText;
	private TextView ringNameText;
	private TextView notiNameText;
	private Button backButton;
	private Button saveButton;
	ProfileDatabase2 profileDb;
	DeviceSettings soundSettings;
	private BitmapFactory.Options decodeOptions;// 解码用
	/**
	 * Arrow images for an expanded and a collapsed section; setSoundControlsVisible and
	 * initDisplaySettings choose between them.
	 */
	Bitmap expandArrowBitmap;
	Bitmap collapseArrowBitmap;
	/**
	 * Preview image shown in wallpaperImage: either the profile's stored image decoded at half
	 * size, or the default wallpaper resource.
	 */
	private Bitmap wallpaperBitmap;

	// 时间设置
	private RelativeLayout timeoutRow;
	/**
	 * Shows the label at timeoutIndex.
	 */
	TextView timeoutText;
	/**
	 * Seven labels chosen in onCreate by UI language, aligned by index with timeoutValues.
	 */
	String[] timeoutLabels;
	/**
	 * Shared index into timeoutLabels and timeoutValues; it stays 0, the first entry, unless
	 * initDisplaySettings finds a matching stored value.
	 */
	int timeoutIndex;

	// 声音设置
	private ImageView ringSelectImage;
	private ImageView notiSelectImage;
	/**
	 * Volume sliders whose ranges are set in onCreate from the device's stream maximums.
	 */
	SeekBar ringtoneSeekBar;
	SeekBar notiSeekBar;
	SeekBar mediaSeekBar;
	SeekBar alarmSeekBar;

	EditText nameEdit;
	CheckBox autoRotationCheck;
	CheckBox wifiCheck;
	CheckBox gpsCheck;
	CheckBox threeGCheck;
	CheckBox bluetoothCheck;
	CheckBox vibrateCheck;
	CheckBox silenceCheck;
	CheckBox wallpaperCheck;

	LinearLayout soundHideLayout;
	LinearLayout displayHideLayout;

	private LinearLayout hideLineLayout;

	private TableLayout apnTable;

	// 音效状态相关
	ImageView soundControlImage;
	/**
	 * System audio service, handed to DeviceSettings.getInstance.
	 */
	private AudioManager audioManager;
	private TableRow soundControlRow;

	SeekBar brightSeekBar;
	TableRow displayRow;
	ImageView displaySelectImage;
	private ImageView wallpaperImage;

	/**
	 * Profile row loaded by name in onCreate; source of the defaults, the _ID used at save and the
	 * old name used to detect a rename.
	 */
	ContentValues originalValues;
	/**
	 * Pending column changes that saveProfile writes; onCreate fills it partly with defaults and
	 * user actions fill the rest.
	 */
	ContentValues editedValues;
	/**
	 * Copy of editedValues taken at the end of setup, compared against it when Back is pressed.
	 */
	private ContentValues savedValues;
	/**
	 * Name the screen was opened with; used for the database lookup and as the baseline for
	 * spotting a rename on Back.
	 */
	private String profileName;

	// 图标
	ImageView wifiImage = null;
	ImageView networkImage = null;
	ImageView vibrateImage = null;
	ImageView gpsImage = null;
	ImageView soundImage = null;
	ImageView bluetoothImage = null;
	ImageView displayImage = null;

	Bitmap wifiDisableBitmap = null;
	Bitmap wifiEnableBitmap = null;
	Bitmap networkDarkBitmap = null;
	Bitmap s3gIconBitmap = null;
	Bitmap gpsDarkBitmap = null;
	Bitmap gpsBitmap = null;
	Bitmap bluetoothDarkBitmap = null;
	Bitmap bluetoothIconBitmap = null;
	Bitmap vibrateDarkBitmap = null;
	Bitmap vibrateBrightBitmap = null;
	Bitmap soundDarkBitmap = null;
	Bitmap soundIconBitmap = null;
	Bitmap displayDarkBitmap = null;
	Bitmap displayIconBitmap = null;

	/**
	 * Screen timeouts in seconds, with -1 paired with the never-off label; the order must match
	 * timeoutLabels because both are read through timeoutIndex.
	 */
	int[] timeoutValues = { 15, 30, 60, 300, 600, 3600, -1 };

	// 校验名称后保存修改，并在场景已启用时立即应用
	static void saveProfile(EditPvSetting setting) {
		// Any failed name check shows a toast and returns before finish, so the user stays on the
		// screen with the edits intact and nothing is written.
		String oldName = setting.originalValues.getAsString("profile_name");
		String newName = setting.nameEdit.getText().toString().trim();
		// Name checks run only when the trimmed text differs from the stored name, so an unchanged
		// name is never rejected as a duplicate of itself.
		if (!oldName.equals(newName)) {
			if ("".equals(newName)) {
				Toast.makeText(setting, R.string.str_error_nullname,
						Toast.LENGTH_LONG).show();
				return;
			}
			// Example: a 21-character name is rejected here; one of exactly 20 characters passes.
			if (newName.length() > 20) {
				Toast.makeText(setting, R.string.str_error_longname,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (newName.contains("'")) {
				Toast.makeText(setting, R.string.str_error_profile_name,
						Toast.LENGTH_LONG).show();
				return;
			}
			// The database lookup runs last, after the plain text checks have passed.
			if (setting.profileDb.hasProfile(newName)) {
				Toast.makeText(setting, R.string.str_error_nameexist,
						Toast.LENGTH_LONG).show();
				return;
			}
			setting.editedValues.put("profile_name", newName);
			// A rename also rewrites the calendar and time schedule preferences when they hold the
			// old name, so those schedules keep pointing at this profile; commit writes them
			// synchronously before the database update below.
			SharedPreferences schedulePrefs = setting.getSharedPreferences(
					"schedule", Context.MODE_PRIVATE);
			if (schedulePrefs.getString("calendar_profile_name", "").equals(
					oldName)) {
				schedulePrefs.edit()
						.putString("calendar_profile_name", newName).commit();
			}
			SharedPreferences timePrefs = setting.getSharedPreferences("Time",
					Context.MODE_PRIVATE);
			if (timePrefs.getString("time_profile_name", "").equals(oldName)) {
				timePrefs.edit().putString("time_profile_name", newName)
						.commit();
			}
		}
		// The row id comes from the loaded profile, so a rename does not change which row is
		// updated.
		Integer profileId = setting.originalValues.getAsInteger("_ID");
		if (setting.autoRotationCheck.isChecked()) {
			setting.editedValues.put("auto_rotation_state", 1);
		} else {
			setting.editedValues.put("auto_rotation_state", 0);
		}
		// A checked silenceCheck means a normal ringer; unchecked means silent, and then all four
		// volumes and both tone URIs are dropped so this save writes none of them.
		if (!setting.silenceCheck.isChecked()) {
			if (setting.editedValues.containsKey("ring_value")) {
				setting.editedValues.remove("ring_value");
			}
			if (setting.editedValues.containsKey("noti_value")) {
				setting.editedValues.remove("noti_value");
			}
			if (setting.editedValues.containsKey("media_value")) {
				setting.editedValues.remove("media_value");
			}
			if (setting.editedValues.containsKey("alarm_value")) {
				setting.editedValues.remove("alarm_value");
			}
			if (setting.editedValues.containsKey("ring_name")) {
				setting.editedValues.remove("ring_name");
			}
			if (setting.editedValues.containsKey("noti_name")) {
				setting.editedValues.remove("noti_name");
			}
			setting.editedValues.put("ringer_mode",
					SettingConstants.ringerSilentState);
		} else {
			setting.editedValues.put("ringer_mode",
					SettingConstants.ringerNormalState);
		}
		// An unchecked wallpaper box replaces any picked or default image bytes with an empty
		// string.
		if (!setting.wallpaperCheck.isChecked()) {
			setting.editedValues.put("bitmap_data", "");
		}
		if (setting.editedValues.size() > 0) {
			setting.profileDb.updateProfile(profileId, setting.editedValues);
			setting.profileDb = ProfileDatabase2.getInstance(setting);
			// The row is read back from the database rather than taken from editedValues, so the
			// device is set from the full stored profile, including columns this screen did not
			// touch.
			ContentValues values = setting.profileDb.getProfile(profileId);
			if (values != null && values.containsKey("state")) {
				Integer state = values.getAsInteger("state");
				// Only the active profile is pushed to the device right away; an inactive one is
				// just stored.
				if (SettingConstants.activeProfileState.equals(state)) {
					setting.soundSettings.applyWifiState(values);
					setting.soundSettings.applyDisplay(values);
					setting.soundSettings.apply3gState(values, setting);
					setting.soundSettings.applyBluetoothState(values);
					setting.soundSettings.applyGpsState(values);
					setting.soundSettings.applyVibrateState(values);
					setting.soundSettings.applyRingerMode(values);
					setting.soundSettings.applyVolumes(values);
				}
			}
			// The broadcast goes out after every update, whether or not the profile is active.
			setting.sendBroadcast(new Intent(
					SettingConstants.profileInvokeAction));
		} else {
			Toast.makeText(setting, R.string.str_sys_nochanged,
					Toast.LENGTH_LONG).show();
		}
		// Reached whether or not anything was written, but never after a failed name check.
		setting.finish();
	}

	/**
	 * Greys out the four volume sliders and both tone pickers; onCreate calls it when the stored
	 * ringer mode is not normal.
	 */
	final void disableVolumeControls() {
		ringtoneSeekBar.setEnabled(false);
		notiSeekBar.setEnabled(false);
		mediaSeekBar.setEnabled(false);
		alarmSeekBar.setEnabled(false);
		ringSelectImage.setEnabled(false);
		notiSelectImage.setEnabled(false);
	}

	/**
	 * Only the visible branch resets the arrow to expanded and tags soundControlImage with true;
	 * hiding leaves the arrow and tag as they were.
	 */
	final void setSoundControlsVisible(boolean visible) {
		if (visible) {
			soundControlRow.setVisibility(View.VISIBLE);
			soundHideLayout.setVisibility(View.VISIBLE);
			hideLineLayout.setVisibility(View.VISIBLE);
			soundControlImage.setImageBitmap(expandArrowBitmap);
			soundControlImage.setTag(Boolean.valueOf(true));
		} else {
			soundControlRow.setVisibility(View.GONE);
			soundHideLayout.setVisibility(View.GONE);
			hideLineLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Counterpart of disableVolumeControls, used when the ringer is normal.
	 */
	final void enableVolumeControls() {
		ringtoneSeekBar.setEnabled(true);
		notiSeekBar.setEnabled(true);
		mediaSeekBar.setEnabled(true);
		alarmSeekBar.setEnabled(true);
		ringSelectImage.setEnabled(true);
		notiSelectImage.setEnabled(true);
	}

	/**
	 * Relies on onCreate having already found displayRow, displayImage, autoRotationCheck and
	 * timeoutRow, decoded the arrow and display bitmaps and chosen timeoutLabels; that is why it
	 * runs after the Bluetooth block.
	 */
	private void initDisplaySettings() {
		displaySelectImage = (ImageView) findViewById(R.id.set_display_select);
		displayHideLayout = (LinearLayout) findViewById(R.id.display_hide);

		// 设置控件-显示
		if (!RotationUtil.isAutoRotationEnabled(this)
				&& (originalValues.getAsByteArray("bitmap_data") == null || originalValues
						.getAsByteArray("bitmap_data").length <= 3)) {
			// The section starts collapsed only when device auto-rotation is off and the profile
			// has no wallpaper (null or at most 3 bytes); either one present expands it. The
			// displayRow tag records the state using the wifi on/off constants as markers.
			displaySelectImage.setImageBitmap(collapseArrowBitmap);
			displayRow.setTag(SettingConstants.wifiOffState);
			displayHideLayout.setVisibility(View.GONE);
			displayImage.setImageBitmap(displayDarkBitmap);
		} else {
			// This check is provisional: the auto_rotation_state block below sets the box again
			// from the stored profile.
			autoRotationCheck.setChecked(true);
			displayImage.setImageBitmap(displayIconBitmap);
			displaySelectImage.setImageBitmap(expandArrowBitmap);
			displayHideLayout.setVisibility(View.VISIBLE);
			displayRow.setTag(SettingConstants.wifiOnState);
			displayImage.setImageBitmap(displayIconBitmap);
		}
		displayRow.setOnClickListener(new DisplayRowListener(this));

		// A stored value above 0 means rotation on, and a missing or 0 value means off; either way
		// it is put in editedValues so it becomes part of the snapshot.
		if (originalValues.containsKey("auto_rotation_state")
				&& originalValues.getAsInteger("auto_rotation_state") > 0) {
			editedValues.put("auto_rotation_state", 1);
			autoRotationCheck.setChecked(true);
		} else {
			editedValues.put("auto_rotation_state", 0);
			autoRotationCheck.setChecked(false);
		}
		autoRotationCheck.setOnClickListener(new EditPvAutoRotateListener(this));

		// 屏幕亮度
		brightSeekBar = ((SeekBar) findViewById(R.id.set_display_bright));
		// The slider range 0 to 255 matches the system brightness scale.
		brightSeekBar.setMax(255);
		// A missing or non-positive stored brightness falls back to the device's current
		// brightness, and that value is recorded as an edit. A stored value is shown but not put
		// into editedValues, so only slider moves add it.
		if (!originalValues.containsKey("screen_bright")
				|| originalValues.getAsInteger("screen_bright") <= 0) {
			brightSeekBar.setProgress(DeviceSettings
					.getScreenBrightness(EditPvSetting.this));
			editedValues.put("screen_bright", brightSeekBar.getProgress());
		} else {
			brightSeekBar.setProgress(originalValues
					.getAsInteger("screen_bright"));
		}
		brightSeekBar.setOnSeekBarChangeListener(new EditPvBrightnessListener(this));

		timeoutText = ((TextView) findViewById(R.id.timeOut_editText));
		if (originalValues.getAsInteger("screen_timeout") != null) {
			int screenTimeout = originalValues.getAsInteger("screen_timeout");
			// An unmatched stored value leaves pos at 0, the first label. Example: 300 matches
			// index 3, "5 minutes"; -1 matches index 6; 45 matches nothing and shows 15 seconds.
			int pos = 0;
			for (int i = 0; i < timeoutValues.length; i++) {
				if (screenTimeout == timeoutValues[i]) {
					pos = i;
				}
			}
			timeoutIndex = pos;
		}
		// When screen_timeout is null the index keeps its previous value, which is 0 on a fresh
		// activity.
		timeoutText.setText(timeoutLabels[timeoutIndex]);
		timeoutRow.setOnClickListener(new EditPvTimeoutClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Tone results are handled only on RESULT_OK: request 5 fills the ringtone and request 6
		// the notification tone.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 5) {
				Uri uri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// A null URI from the picker means the silent choice; it is stored as an empty
				// string so the column is written rather than left as before.
				if (uri != null) {
					ringNameText.setText(DeviceSettings.getRingtoneName(this,
							uri));
					editedValues.put("ring_name", uri.toString());
				} else {
					ringNameText.setText("");
					editedValues.put("ring_name", "");
				}
			}
			if (requestCode == 6) {
				Uri uri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					notiNameText.setText(DeviceSettings.getRingtoneName(this,
							uri));
					editedValues.put("noti_name", uri.toString());
				} else {
					notiNameText.setText("");
					editedValues.put("noti_name", "");
				}
			}

		default:
			break;
		}

		// The wallpaper result is checked outside the switch, so it is taken whatever the result
		// code, as long as data came back.
		if (requestCode == NewPvSetting.wallpaperRequestCode && data != null) {
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {
				// The returned bitmap is stored as PNG bytes; PNG is lossless, so the quality
				// argument 100 has no effect.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				editedValues.put("bitmap_data", baos.toByteArray());
				wallpaperImage.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView and its
		// layout to be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_layout);

		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// DeviceSettings supplies the current and maximum volumes and brightness used below, and
		// applies the profile at save.
		soundSettings = DeviceSettings.getInstance(audioManager, this);

		profileDb = ProfileDatabase2.getInstance(this);
		String currentLanguageCode = this.getResources().getConfiguration().locale
				.getLanguage();
		// Locale.CHINESE converts to the language code "zh", so any Chinese locale gets the
		// Chinese labels and every other language gets English.
		if (Locale.CHINESE.toString().equals(currentLanguageCode)) {
			timeoutLabels = new String[] { "15  秒", "30  秒", "1  分钟", "5  分钟",
					"10  分钟", "60  分钟", "从不关闭" };
		} else {
			timeoutLabels = new String[] { "15 seconds", "30 seconds",
					"1 minute", "5 minutes", "10 minutes", "60 minutes",
					"Never turn off" };
		}

		// Precondition: the extras carry profileName, naming a stored profile, since every later
		// step reads originalValues.
		profileName = this.getIntent().getExtras().getString("profileName");

		originalValues = profileDb.getProfileByName(profileName);
		// editedValues包含的是编辑过的数据
		editedValues = new ContentValues();
		// savedValues保存初始化完成时的editedValues，用于判断是否有未保存的更改
		savedValues = new ContentValues();

		titleText = (TextView) this.findViewById(R.id.set_title);
		// 声音设置
		ringNameText = (TextView) findViewById(R.id.ring_name_info);
		notiNameText = (TextView) findViewById(R.id.noti_name_info);
		nameEdit = (EditText) findViewById(R.id.set_name);

		wallpaperImage = ((ImageView) findViewById(R.id.set_wallpaper));
		timeoutRow = (RelativeLayout) findViewById(R.id.time_out_row);

		hideLineLayout = (LinearLayout) findViewById(R.id.hideLine);
		soundHideLayout = (LinearLayout) findViewById(R.id.set_sound_hide);

		wifiImage = (ImageView) findViewById(R.id.wifi_image);
		networkImage = (ImageView) findViewById(R.id.network_image);

		gpsImage = (ImageView) findViewById(R.id.gps_image);
		soundImage = (ImageView) findViewById(R.id.sound_image);

		displayImage = (ImageView) findViewById(R.id.display_image);
		bluetoothImage = (ImageView) findViewById(R.id.bluetooth_image);
		vibrateImage = (ImageView) this.findViewById(R.id.vibrate_image);

		apnTable = (TableLayout) findViewById(R.id.apn_row);
		LinearLayout apnLineLinearLayout = (LinearLayout) findViewById(R.id.apn_line);
		TableLayout gpsTableLayout = (TableLayout) findViewById(R.id.gps_row);
		LinearLayout gpsLineLinearLayout = (LinearLayout) findViewById(R.id.gps_line);

		// Below API 14 the APN row is hidden; from API 14 on the GPS row is hidden instead, so
		// exactly one of the two shows.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			apnLineLinearLayout.setVisibility(View.GONE);
			apnTable.setVisibility(View.GONE);
		} else {
			gpsLineLinearLayout.setVisibility(View.GONE);
			gpsTableLayout.setVisibility(View.GONE);
		}

		// 初始化bitmaps
		decodeOptions = null;
		// 初始位图
		wifiDisableBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.wifi_disable, decodeOptions);
		// decodeOptions is null here, so each icon decodes with default options; it is replaced
		// later only for the wallpaper.
		wifiEnableBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.wifi_enable, decodeOptions);
		networkDarkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.network_image_dark, decodeOptions);
		s3gIconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.s3g_icon, decodeOptions);
		gpsDarkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gps_image_dark, decodeOptions);
		gpsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps,
				decodeOptions);
		bluetoothDarkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bluetooth_image_dark, decodeOptions);
		bluetoothIconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bluetooth_icon, decodeOptions);
		vibrateDarkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.vibrate_image_dark, decodeOptions);
		vibrateBrightBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.vibrate_image_bright, decodeOptions);
		soundDarkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_image_dark, decodeOptions);
		soundIconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_icon, decodeOptions);
		displayDarkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.display_image_dark, decodeOptions);
		displayIconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.display_icon, decodeOptions);

		expandArrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrow_t, decodeOptions);
		collapseArrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrow_v, decodeOptions);

		soundControlRow = (TableRow) findViewById(R.id.set_sound_control_row);
		displayRow = (TableRow) findViewById(R.id.set_display_row);

		// 设置控件-声音
		ringSelectImage = (ImageView) findViewById(R.id.ring_select);
		notiSelectImage = (ImageView) findViewById(R.id.noti_select);

		soundControlImage = (ImageView) findViewById(R.id.set_sound_control);

		// 自动旋转
		autoRotationCheck = (CheckBox) findViewById(R.id.aoto_rotation_check);

		wallpaperCheck = (CheckBox) findViewById(R.id.wallpaper_check);

		titleText.setText(R.string.str_edit_title);
		nameEdit.setText(this.profileName);
		// The profile named exactly "Normal" cannot be renamed: the field is greyed and
		// unfocusable, so its text stays equal to profileName.
		if (profileName.equals("Normal")) { // 针对"默认"场景的独立处理
			nameEdit.setTextColor(this.getResources().getColor(R.drawable.gray));
			nameEdit.setFocusable(false);
		}

		// 设置默认wifi状态
		wifiCheck = (CheckBox) findViewById(R.id.set_wifi_state);
		Integer wifiState = originalValues.getAsInteger("wifi_state");
		// A missing or 0 state records wifi off but leaves the box and icon as the layout defines
		// them.
		if (wifiState == null || wifiState.equals(0)) {
			editedValues.put("wifi_state", SettingConstants.wifiOffState);
		} else {
			if (wifiState.equals(SettingConstants.wifiOffState)) {
				editedValues.put("wifi_state", SettingConstants.wifiOffState);
				wifiCheck.setChecked(false);
				wifiImage.setImageBitmap(wifiDisableBitmap);
			} else if (wifiState.equals(SettingConstants.wifiOnState)) {
				wifiCheck.setChecked(true);
				editedValues.put("wifi_state", SettingConstants.wifiOnState);
				wifiImage.setImageBitmap(wifiEnableBitmap);
			}
		}
		wifiCheck.setOnClickListener(new EditPvWifiClickListener(this));

		// 设置默认3G状态
		threeGCheck = (CheckBox) this.findViewById(R.id.set_3g_state);
		Integer threeGState = originalValues.getAsInteger("s3g_state");
		// Unlike wifi, a missing or 0 3G state only unchecks the box and puts nothing into
		// editedValues.
		if (threeGState != null && !threeGState.equals(0)) {
			if (threeGState.equals(SettingConstants.s3gOffState)) {
				threeGCheck.setChecked(false);
				networkImage.setImageBitmap(networkDarkBitmap);
				editedValues.put("s3g_state", SettingConstants.s3gOffState);
			} else if (threeGState.equals(SettingConstants.s3gOnState)) {
				editedValues.put("s3g_state", SettingConstants.s3gOnState);
				networkImage.setImageBitmap(s3gIconBitmap);
				threeGCheck.setChecked(true);
			}
		} else {
			threeGCheck.setChecked(false);
		}
		threeGCheck.setOnClickListener(new EditPvS3gClickListener(this));

		// 设置默认蓝牙状态
		bluetoothCheck = ((CheckBox) this.findViewById(R.id.set_bluetooth_state));
		Integer bluetoothState = originalValues.getAsInteger("bluetooth_state");
		// The Bluetooth off case leaves the check box untouched, and a missing or 0 state adds
		// nothing to editedValues.
		if (bluetoothState != null && !bluetoothState.equals(0)) {
			if (bluetoothState.equals(SettingConstants.bluetoothOffState)) {
				editedValues.put("bluetooth_state", SettingConstants.bluetoothOffState);
				bluetoothImage.setImageBitmap(bluetoothDarkBitmap);
			} else if (bluetoothState.equals(SettingConstants.bluetoothOnState)) {
				editedValues.put("bluetooth_state", SettingConstants.bluetoothOnState);
				bluetoothImage.setImageBitmap(bluetoothIconBitmap);
				bluetoothCheck.setChecked(true);
			}
		}
		bluetoothCheck.setOnClickListener(new EditPvBluetoothClickListener(this));

		// Called here because it needs the views and bitmaps found above and must fill
		// editedValues before the snapshot.
		initDisplaySettings();

		// 声音设置

		ringtoneSeekBar = (SeekBar) findViewById(R.id.set_sound_ringtone);
		notiSeekBar = (SeekBar) findViewById(R.id.set_sound_noti);
		mediaSeekBar = (SeekBar) findViewById(R.id.set_sound_media);
		alarmSeekBar = (SeekBar) findViewById(R.id.set_sound_alarm);

		// 设置默认铃声音量
		ringtoneSeekBar.setMax(soundSettings.getMaxRingVolume());
		// Each volume slider is bounded by its stream's maximum. A missing or unsetValue stored
		// volume shows the current device volume and records it as an edit; a real stored value is
		// only shown. Example: a stored 5 on a stream whose maximum is 7 shows 5 and adds nothing.
		if (!originalValues.containsKey("ring_value")
				|| originalValues.getAsInteger("ring_value").equals(
						SettingConstants.unsetValue)) {
			ringtoneSeekBar.setProgress(soundSettings.getRingVolume());

			editedValues.put("ring_value", ringtoneSeekBar.getProgress());
		} else {
			ringtoneSeekBar.setProgress(originalValues
					.getAsInteger("ring_value"));
		}
		ringtoneSeekBar
				.setOnSeekBarChangeListener(new EditPvRingSeekListener(this));

		// 设置默认提醒音量
		notiSeekBar.setMax(soundSettings.getMaxNotificationVolume());
		if (!originalValues.containsKey("noti_value")
				|| originalValues.getAsInteger("noti_value").equals(
						SettingConstants.unsetValue)) {
			notiSeekBar.setProgress(soundSettings.getNotificationVolume());
			editedValues.put("noti_value", notiSeekBar.getProgress());
		} else {
			notiSeekBar.setProgress(originalValues.getAsInteger("noti_value"));
		}
		notiSeekBar.setOnSeekBarChangeListener(new NotiSeekBarListener(this));

		// 设置默认媒体音量
		mediaSeekBar.setMax(soundSettings.getMaxMusicVolume());
		if (!originalValues.containsKey("media_value")
				|| originalValues.getAsInteger("media_value").equals(
						SettingConstants.unsetValue)) {
			mediaSeekBar.setProgress(soundSettings.getMusicVolume());
			editedValues.put("media_value", mediaSeekBar.getProgress());
		} else {
			mediaSeekBar
					.setProgress(originalValues.getAsInteger("media_value"));
		}
		mediaSeekBar.setOnSeekBarChangeListener(new MediaSeekBarListener(this));

		// 设置默认闹钟音量
		alarmSeekBar.setMax(soundSettings.getMaxAlarmVolume());
		if (!originalValues.containsKey("alarm_value")
				|| originalValues.getAsInteger("alarm_value").equals(
						SettingConstants.unsetValue)) {
			alarmSeekBar.setProgress(soundSettings.getAlarmVolume());
			editedValues.put("alarm_value", alarmSeekBar.getProgress());
		} else {
			alarmSeekBar.setProgress(originalValues.getAsInteger("alarm_value"));
		}
		alarmSeekBar.setOnSeekBarChangeListener(new EditPvAlarmSeekListener(this));

		silenceCheck = (CheckBox) findViewById(R.id.set_silence);

		// A checked silenceCheck stands for a normal ringer: a stored normal mode enables and
		// shows the volume controls, and any other or missing mode is treated as silent.
		if (originalValues.getAsInteger("ringer_mode") != null
				&& originalValues.getAsInteger("ringer_mode") == SettingConstants.ringerNormalState) {
			enableVolumeControls();
			silenceCheck.setChecked(true);
			soundImage.setImageBitmap(soundIconBitmap);
			editedValues.put("ringer_mode", SettingConstants.ringerNormalState);
			setSoundControlsVisible(true);
		} else {
			disableVolumeControls();
			silenceCheck.setChecked(false);

			soundImage.setImageBitmap(soundDarkBitmap);
			editedValues.put("ringer_mode", SettingConstants.ringerSilentState);
			setSoundControlsVisible(false);
		}
		silenceCheck.setOnClickListener(new EditPvRingerModeClickListener(this));

		// The sound row is tagged with the wifi-off constant, the same marker displayRow gets when
		// collapsed.
		soundControlRow.setTag(SettingConstants.wifiOffState);

		String ringUri = originalValues.getAsString("ring_name");
		String ringName = "";
		// A blank or missing tone URI shows nothing, and so does a URI whose title lookup returns
		// null.
		if (!ProfileNameChecker.isBlank(ringUri)) {
			ringName = DeviceSettings.getRingtoneName(this,
					Uri.parse(ringUri));
			if (ringName == null) {
				ringName = "";
			}
		}
		ringNameText.setText(ringName);

		String notiUri = originalValues.getAsString("noti_name");
		String notiName = "";
		if (!ProfileNameChecker.isBlank(notiUri)) {
			notiName = DeviceSettings.getRingtoneName(this,
					Uri.parse(notiUri));
			if (notiName == null) {
				notiName = "";
			}
		}
		notiNameText.setText(notiName);

		ringSelectImage.setOnClickListener(new EditPvRingtoneClickListener(this));
		ringNameText.setOnClickListener(new EditPvRingtoneAltClickListener(this));

		soundControlImage.setOnClickListener(new ToggleVisibilityListener(
				this));
		soundControlRow.setOnClickListener(new EditPvIconToggleListener(this));

		notiSelectImage.setOnClickListener(new EditPvNotiRingtoneListener(this));
		notiNameText.setOnClickListener(new EditPvRingtonePickerListener(
				this));

		backButton = (Button) this
				.findViewById(R.id.bt_set_back);
		saveButton = (Button) this
				.findViewById(R.id.bt_set_save);
		backButton.setOnClickListener(new EditPvCloseListener(this));
		saveButton.setOnClickListener(new EditPvSaveListener(this));

		// More than 3 bytes counts as a stored image, the same test initDisplaySettings uses.
		byte[] bitmapData = originalValues.getAsByteArray("bitmap_data");
		if (bitmapData != null && bitmapData.length > 3) {
			wallpaperCheck.setChecked(true);
		} else {
			wallpaperCheck.setChecked(false);
		}
		if (bitmapData != null && bitmapData.length > 3) {
			decodeOptions = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and height, a quarter of the pixels, which is
			// enough for the preview.
			decodeOptions.inSampleSize = 2;
			wallpaperBitmap = BitmapFactory.decodeByteArray(bitmapData, 0,
					bitmapData.length, decodeOptions);
			wallpaperImage.setImageBitmap(wallpaperBitmap);
		} else {
			// Without a stored image, the default wallpaper is encoded to PNG and put into
			// editedValues, so the snapshot holds it and a save with the box checked stores this
			// default.
			wallpaperBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_wallpaper);
			ByteArrayOutputStream defaultBaos = new ByteArrayOutputStream();
			wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100,
					defaultBaos);
			editedValues.put("bitmap_data", defaultBaos.toByteArray());
			wallpaperImage.setImageBitmap(wallpaperBitmap);
		}
		wallpaperImage.setOnClickListener(new WallpaperClickListener(this));

		// 设置gps默认值
		gpsCheck = (CheckBox) this.findViewById(R.id.set_gps_state);
		Integer gpsState = originalValues.getAsInteger("gps_state");
		// gpsOnState turns GPS on; any other or missing value records GPS off without unchecking
		// the box.
		if (gpsState != null && gpsState == SettingConstants.gpsOnState) {
			editedValues.put("gps_state", SettingConstants.gpsOnState);
			gpsImage.setImageBitmap(gpsBitmap);
			gpsCheck.setChecked(true);
		} else {
			gpsImage.setImageBitmap(gpsDarkBitmap);
			editedValues.put("gps_state", SettingConstants.gpsOffState);
		}
		gpsCheck.setOnClickListener(new EditPvGpsClickListener(this));

		vibrateCheck = (CheckBox) this.findViewById(R.id.set_vibrate_state);
		Integer vibrateState = originalValues.getAsInteger("vibrate_state");
		// Unlike GPS, the vibrate off case also unchecks the box explicitly.
		if (vibrateState != null && vibrateState == SettingConstants.vibrateOnState) {
			vibrateImage.setImageBitmap(vibrateBrightBitmap);
			editedValues.put("vibrate_state", SettingConstants.vibrateOnState);
			vibrateCheck.setChecked(true);
		} else {
			editedValues.put("vibrate_state", SettingConstants.vibrateOffState);
			vibrateImage.setImageBitmap(vibrateDarkBitmap);
			vibrateCheck.setChecked(false);
		}
		vibrateCheck.setOnClickListener(new EditPvVibrateClickListener(this));

		// This snapshot must come after every default above has been put into editedValues, so
		// that only later user actions make the two differ. The saved-state restore below comes
		// after it, so the choices it brings back count as unsaved.
		savedValues.putAll(editedValues);

		// Only keys whose boxes were checked are written, so a box checked above whose key is
		// absent was unchecked by the user. The state boxes also set their values in editedValues;
		// sound and rotation are read from their boxes at save.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("wifiSelectCheckbox")) {
				wifiImage.setImageBitmap(wifiEnableBitmap);
				wifiCheck.setChecked(true);
				editedValues.put("wifi_state", SettingConstants.wifiOnState);
			} else if (wifiCheck.isChecked()) {
				wifiImage.setImageBitmap(wifiDisableBitmap);
				wifiCheck.setChecked(false);
				editedValues.put("wifi_state", SettingConstants.wifiOffState);
			}
			if (savedInstanceState.getBoolean("gpsCheckBox")) {
				gpsImage.setImageBitmap(gpsBitmap);
				gpsCheck.setChecked(true);
				editedValues.put("gps_state", SettingConstants.gpsOnState);
			} else if (gpsCheck.isChecked()) {
				gpsImage.setImageBitmap(gpsDarkBitmap);
				gpsCheck.setChecked(false);
				editedValues.put("gps_state", SettingConstants.gpsOffState);
			}
			if (savedInstanceState.getBoolean("s3GSelectCheckBox")) {
				networkImage.setImageBitmap(s3gIconBitmap);
				threeGCheck.setChecked(true);
				editedValues.put("s3g_state", SettingConstants.s3gOnState);
			} else if (threeGCheck.isChecked()) {
				networkImage.setImageBitmap(networkDarkBitmap);
				threeGCheck.setChecked(false);
				editedValues.put("s3g_state", SettingConstants.s3gOffState);
			}

			if (savedInstanceState.getBoolean("bluetoothSelectCheckBox")) {
				bluetoothImage.setImageBitmap(bluetoothIconBitmap);
				bluetoothCheck.setChecked(true);
				editedValues.put("bluetooth_state", SettingConstants.bluetoothOnState);
			} else if (bluetoothCheck.isChecked()) {
				bluetoothImage.setImageBitmap(bluetoothDarkBitmap);
				bluetoothCheck.setChecked(false);
				editedValues.put("bluetooth_state", SettingConstants.bluetoothOffState);
			}
			if (savedInstanceState.getBoolean("vibrateCheckBox")) {
				vibrateImage.setImageBitmap(vibrateBrightBitmap);
				vibrateCheck.setChecked(true);
				editedValues.put("vibrate_state", SettingConstants.vibrateOnState);
			} else if (vibrateCheck.isChecked()) {
				vibrateImage.setImageBitmap(vibrateDarkBitmap);
				vibrateCheck.setChecked(false);
				editedValues.put("vibrate_state", SettingConstants.vibrateOffState);
			}
			// Sound and rotation are only switched on when their saved flag is true; an absent
			// flag keeps the state set above from the profile.
			if (savedInstanceState.getBoolean("soundCheckBox")) {
				soundImage.setImageBitmap(soundIconBitmap);
				silenceCheck.setChecked(true);
				setSoundControlsVisible(true);
				soundImage.setImageBitmap(soundIconBitmap);
				enableVolumeControls();
			}
			if (savedInstanceState.getBoolean("rotationCheckBox")) {
				autoRotationCheck.setChecked(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The database is closed and the bitmaps recycled after super.onDestroy; any exception in
		// the block is caught and logged, so System.gc still runs.
		super.onDestroy();
		try {
			// 回收图片资源，防止内存溢出
			if (profileDb != null) {
				profileDb.close();
			}
			// Each field is set to null after recycling, so it no longer points at a recycled
			// bitmap.
			if (!expandArrowBitmap.isRecycled()) {
				expandArrowBitmap.recycle();
				expandArrowBitmap = null;
			}
			if (!collapseArrowBitmap.isRecycled()) {
				collapseArrowBitmap.recycle();
				collapseArrowBitmap = null;
			}
			if (!wallpaperBitmap.isRecycled()) {
				wallpaperBitmap.recycle();
				wallpaperBitmap = null;
			}
			if (!wifiDisableBitmap.isRecycled()) {
				wifiDisableBitmap.recycle();
				wifiDisableBitmap = null;
			}
			if (!wifiEnableBitmap.isRecycled()) {
				wifiEnableBitmap.recycle();
				wifiEnableBitmap = null;
			}
			if (!networkDarkBitmap.isRecycled()) {
				networkDarkBitmap.recycle();
				networkDarkBitmap = null;
			}
			if (!s3gIconBitmap.isRecycled()) {
				s3gIconBitmap.recycle();
				s3gIconBitmap = null;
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
			if (!bluetoothIconBitmap.isRecycled()) {
				bluetoothIconBitmap.recycle();
				bluetoothIconBitmap = null;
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
			if (!soundIconBitmap.isRecycled()) {
				soundIconBitmap.recycle();
				soundIconBitmap = null;
			}
			if (!displayDarkBitmap.isRecycled()) {
				displayDarkBitmap.recycle();
				displayDarkBitmap = null;
			}
			if (!displayIconBitmap.isRecycled()) {
				displayIconBitmap.recycle();
				displayIconBitmap = null;
			}
		} catch (Exception e) {
			Log.e("target", "In EditPvSetting " + e.getLocalizedMessage());
		}
		System.gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Held-key repeats are ignored, so one press leads to one decision; other keys go straight
		// to the default handler.
		case KeyEvent.KEYCODE_BACK:

			// 重复事件处理
			if (event.getRepeatCount() == 0) {
				// Any difference from the setup snapshot counts as unsaved, including edits later
				// reverted by hand that left a key behind. The name field reaches editedValues only
				// at save, so it is compared on its own.
				if (!editedValues.equals(savedValues)
						|| !nameEdit.getText().toString().trim().equals(profileName)) { // 检查是否有未保存的更改
					// Returning here skips super.onKeyDown, so the default Back handling does not
					// close the activity while the dialog is shown.
					UnsavedDialog.showUnsavedDialog(this);
					return false;
				} else { // 若无未保存的更改，则退出
					this.finish();
				}
			}
		}
		// After finish, and for every other key, the default handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only checked boxes are written; a key that is absent reads back as false through
		// getBoolean in onCreate.
		if (wifiCheck.isChecked()) {
			outState.putBoolean("wifiSelectCheckbox", true);
		}
		if (gpsCheck.isChecked()) {
			outState.putBoolean("gpsCheckBox", true);
		}
		if (threeGCheck.isChecked()) {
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
		super.onSaveInstanceState(outState);
	}
}
