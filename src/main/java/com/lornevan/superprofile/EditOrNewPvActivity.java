/*
 * Lets the user create a new profile or edit an existing one, holding every setting in one
 * ContentValues map that the widgets read and write. onCreate fills that map in one of three ways:
 * from the database by the "profileName" intent extra, from the device's current settings when no
 * name is given, or from the saved-instance bundle after recreation. It then binds the views, sets
 * each icon, checkbox and seek bar from the map, and takes a snapshot of the result. The click and
 * seek listeners, onActivityResult for picked ringtones and wallpaper, and saveProfile all work on
 * that same map. onKeyDown compares the map against the snapshot to decide whether leaving needs a
 * confirmation. onSaveInstanceState and the restore branch of onCreate carry the map across
 * recreation key by key.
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
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.core.BluetoothState;
import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.GpsHelper;
import com.lornevan.superprofile.core.MobileDataUtils;
import com.lornevan.superprofile.core.ProfileNameChecker;
import com.lornevan.superprofile.core.RotationUtil;
import com.lornevan.superprofile.core.UnsavedDialog;
import com.lornevan.superprofile.core.WifiHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EditOrNewPvActivity extends Activity {
	/**
	 * The working profile being edited. The seek listeners built in onCreate receive this same
	 * instance, and saveProfile writes it to the database, so it must be filled before any
	 * listener is attached.
	 */
	ContentValues values;
	/**
	 * Copy of values taken as the last step of onCreate, after every default and normalisation has
	 * been written. onKeyDown treats any difference from it as an unsaved edit.
	 */
	private ContentValues initialValues;
	/**
	 * Taken from the intent extra only on a fresh launch. Null selects the new-profile path, which
	 * reads the device's current settings.
	 */
	private String profileName;
	
	private AudioManager audioManager;
	SeekBar ringtoneSeek,notiSeek,mediaSeek,alarmSeek,brightSeek;
	private TextView titleText,ringNameInfo,notiNameInfo,autoBrightnessText;
	TextView wifiIgnore,threeGIgnore,gpsIgnore,bluetoothIgnore,vibrateIgnore,silenceIgnore,soundIgnore,displayIgnore;
	EditText nameEdit;
	DeviceSettings soundHelper;
	ProfileDatabase2 profileDao;
	CheckBox wifiCheck,threeGCheck,gpsCheck,bluetoothCheck,silenceCheck,autoRotationCheck,wallpaperCheck,vibrateCheck,autoBrightnessCheck;
	Bitmap arrowTBitmap,arrowVBitmap,wallpaperBitmap;
	ImageView wifiImage,networkImage,gpsImage,soundImage,bluetoothImage,vibrateImage,soundSectionImage,displayImage;
	private ImageView wallpaperImage;
	Bitmap wifiDisableBitmap,wifiEnableBitmap,networkDarkBitmap,s3gBitmap,gpsDarkBitmap,
	gpsBitmap,bluetoothDarkBitmap,bluetoothBitmap,vibrateDarkBitmap,vibrateBrightBitmap,soundBitmap,displayBitmap,silentDisBitmap,silentBitmap;
	Bitmap wifiNotChangeBitmap,gpsNotChangeBitmap,bluetoothNotChangeBitmap,
	vibrateNotChangeBitmap,networkNotChangeBitmap,silentNotChangeBitmap,soundNotChangeBitmap,displayNotChangeBitmap;
	ImageView soundControlImage,displaySelectImage;
	/**
	 * View-tag key that stores the "not change" marker on the state icons. It is kept apart from
	 * the plain setTag value, which the sound arrow uses for a Boolean.
	 */
	private final int tagKey = R.id.tag_key;
	TableRow soundControlRow,displayRow;
	LinearLayout soundHideLayout,displayHideLayout;
	private TableLayout apnRow;
	private Button backButton,saveButton;
	Integer currentTag;
	/**
	 * Null while the icon resources are decoded, so they use default decoding. It is replaced by a
	 * fresh Options object only when stored wallpaper bytes are decoded.
	 */
	private BitmapFactory.Options decodeOptions;

	// Validates the entered name, stores the profile and re-applies it when it is the active one.
	void saveProfile(Context context) {
		// Null when the map has no profile_name, as for a new profile or a recreated new profile.
		// That choice selects the insert path over the update path below.
		String oldName = values.getAsString("profile_name");
		// Trimmed before every check and before it is stored, so "  Home " is validated and saved
		// as "Home".
		String newName = nameEdit.getText().toString().trim();
		if (oldName != null) {
			// When an existing profile keeps its name, no name check runs at all and the method
			// goes straight to the wallpaper and update steps.
			if (!oldName.equals(newName)) {
				if ("".equals(newName)) {
					Toast.makeText(this, R.string.str_error_nullname, Toast.LENGTH_LONG).show();
					return;
				}
				// The limit counts characters after trimming: a 20-character name passes and a
				// 21-character name is rejected.
				if (newName.length() > 20) {
					Toast.makeText(context, R.string.str_error_longname, Toast.LENGTH_LONG).show();
					return;
				}
				// A rename is also refused when the text "null" appears anywhere in it, so
				// "nullify" fails here. The new-profile branch further down tests only for the
				// quote.
				if (newName.contains("'") || newName.contains("null")) {
					Toast.makeText(context, R.string.str_error_profile_name, Toast.LENGTH_LONG).show();
					return;
				}
				// Checked last, after the cheap text checks, so a duplicate-name message appears
				// only for names that are otherwise well formed.
				if (profileDao.hasProfile(newName)) {
					Toast.makeText(context, R.string.str_error_nameexist, Toast.LENGTH_LONG).show();
					return;
				}
				if (wallpaperCheck.isChecked()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					wallpaperBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					values.put("bitmap_data", out.toByteArray());
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (values.containsKey("bitmap_data")) {
					values.remove("bitmap_data");
				}
				// The map takes the new name only after every check has passed. An early return
				// therefore leaves values, and the snapshot comparison in onKeyDown, unchanged.
				values.put("profile_name", newName);
				// Schedules that refer to the old name follow the rename.
				SharedPreferences schedulePrefs = getSharedPreferences("schedule", Context.MODE_PRIVATE);
				// The default "" means an unset schedule entry never matches, because a non-null
				// old name that differs from a non-empty new name is itself non-empty in practice.
				// Each entry is committed synchronously.
				if (schedulePrefs.getString("calendar_profile_name", "").equals(oldName)) {
					schedulePrefs.edit().putString("calendar_profile_name", newName).commit();
				}
				SharedPreferences timePrefs = getSharedPreferences("Time", Context.MODE_PRIVATE);
				if (timePrefs.getString("time_profile_name", "").equals(oldName)) {
					timePrefs.edit().putString("time_profile_name", newName).commit();
				}
			}
		} else {
			if ("".equals(newName)) {
				Toast.makeText(this, R.string.str_error_nullname, Toast.LENGTH_LONG).show();
				return;
			}
			if (newName.length() > 20) {
				Toast.makeText(context, R.string.str_error_longname, Toast.LENGTH_LONG).show();
				return;
			}
			// A new name needs to be non-empty, at most 20 characters, free of the quote character
			// and not already used.
			if (newName.contains("'")) {
				Toast.makeText(context, R.string.str_error_profile_name, Toast.LENGTH_LONG).show();
				return;
			}
			if (profileDao.hasProfile(newName)) {
				Toast.makeText(context, R.string.str_error_nameexist, Toast.LENGTH_LONG).show();
				return;
			}
		}
		// With the wallpaper box checked the current wallpaper bitmap is stored as JPEG at quality
		// 100; unchecked, bitmap_data is emptied.
		if (wallpaperCheck.isChecked()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wallpaperBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			values.put("bitmap_data", out.toByteArray());
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			values.put("bitmap_data", new byte[0]);
		}
		// A non-null old name means the row already exists and is updated by _ID. Otherwise a new
		// row is inserted.
		if (oldName != null) {
			if (values.size() > 0) {
				// The _ID comes either from the row loaded by name or from the bundle in the
				// restore branch of onCreate.
				Integer id = values.getAsInteger("_ID");
				profileDao.updateProfile(id, values);
				// The stored row is read back, so the device is configured from what the database
				// now holds rather than from the edited map.
				ContentValues saved = profileDao.getProfile(id);
				if (values.containsKey("state")) {
					Integer state = values.getAsInteger("state");
					// The settings are pushed to the device only when the edited profile is the
					// active one. An inactive profile is just stored.
					if (SettingConstants.activeProfileState.equals(state)) {
						soundHelper.applyVibrateState(saved);
						soundHelper.applyRingerMode(saved);
						soundHelper.applyRingtones(saved, context);
						soundHelper.applyRingVolume(saved);
						soundHelper.applyNotificationVolume(saved);
						soundHelper.applyMediaVolume(saved);
						soundHelper.applyAlarmVolume(saved);
						soundHelper.applyDisplay(saved);
						// Sent after all apply calls, so receivers of profileInvokeAction see the
						// device already changed.
						sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
					}
				}
			}
			// After an update the screen always closes. No database result is checked on this
			// path.
			finish();
		} else {
			values.put("profile_name", newName);
			// An insert result of -1 counts as failure. The screen stays open so the user can
			// change the name and save again.
			if (profileDao.insertProfile(values) == -1L) {
				Toast.makeText(context, R.string.str_error_insert, Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 is the ringtone picker. A null URI, which is the picker's "silent"
		// choice, is stored as "" and shown as an empty label.
		if (resultCode == RESULT_OK && requestCode == 5) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				ringNameInfo.setText(DeviceSettings.getRingtoneName(this, uri));
    			values.put("ring_name",uri.toString());
			} else {
				ringNameInfo.setText("");
    			values.put("ring_name","");
			}
		}
		// Request code 6 does the same for the notification sound, writing noti_name instead of
		// ring_name.
		if (resultCode == RESULT_OK && requestCode == 6) {            	
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
            	notiNameInfo.setText(DeviceSettings.getRingtoneName(this, uri));
            	values.put("noti_name",uri.toString());
            } else {
            	notiNameInfo.setText("");
            	values.put("noti_name","");
            }
                   
        }
		// The wallpaper result is accepted whatever resultCode is, as long as data is present. The
		// preview bitmap is kept and stored as PNG here, but saveProfile re-encodes
		// wallpaperBitmap as JPEG when the box is checked and empties it when it is not.
		if (requestCode == NewPvSetting.wallpaperRequestCode && data != null) {
            Bitmap photo = data.getParcelableExtra("data");
            if (photo != null) {
            	wallpaperBitmap = photo;
            	ByteArrayOutputStream out = new ByteArrayOutputStream();
            	photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            	values.put("bitmap_data", out.toByteArray());
            	wallpaperImage.setImageBitmap(photo);
            }
        }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the custom title layout can
		// be set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edit_or_new_pv_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
		
		// Created before any branch, so it exists even when no profile is loaded and the setup
		// below is skipped.
		initialValues = new ContentValues();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		soundHelper = DeviceSettings.getInstance(audioManager, this);
		profileDao = ProfileDatabase2.getInstance(this);
		// Null on a fresh launch. A non-null bundle means the activity is being recreated and the
		// map is rebuilt from it.
		if(savedInstanceState == null){
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				profileName = extras.getString("profileName");
			}
			if (profileName != null) {
				// Loads the stored row by name. If nothing is found, values is null and the whole
				// view setup below is skipped by the guard.
				values = profileDao.getProfileByName(profileName);
			} else {
				// New profile: start from the device's current settings
				WifiHelper wifiMgr = WifiHelper.getInstance(EditOrNewPvActivity.this);
				values = new ContentValues();
				// Each toggle is stored as its on or off constant, taken from what the device
				// reports now, so a new profile starts as a copy of the current state.
				if (wifiMgr.isWifiEnabled()) {
                	values.put("wifi_state", SettingConstants.wifiOnState);
                } else {
                	values.put("wifi_state", SettingConstants.wifiOffState);
                }
				boolean gpsState = GpsHelper.isGpsEnabled(EditOrNewPvActivity.this);
				if (gpsState) {
					values.put("gps_state", SettingConstants.gpsOnState);
					} else {
						values.put("gps_state", SettingConstants.gpsOffState);
					}
				MobileDataUtils mobileDataManager = new MobileDataUtils();
				boolean s3gState = mobileDataManager.isMobileDataOn(EditOrNewPvActivity.this);
				if (s3gState) {
	                values.put("s3g_state", SettingConstants.s3gOnState);
	            } else {
	            	values.put("s3g_state", SettingConstants.s3gOffState);
	            }		
				BluetoothState bluetoothState= new BluetoothState();
				if (bluetoothState.isBluetoothEnabled()) {
		    		values.put("bluetooth_state", SettingConstants.bluetoothOnState);
		    	} else {
		    		values.put("bluetooth_state", SettingConstants.bluetoothOffState);
		    	}
				if (soundHelper.isVibrateOn()) {
		    		values.put("vibrate_state", SettingConstants.vibrateOnState);
		        } else {
		        	values.put("vibrate_state", SettingConstants.vibrateOffState);
		        }
				// The vibrate ringer mode is stored as the silent state as well. A new profile can
				// therefore only start as normal or silent.
				int ringerMode = soundHelper.getRingerMode();
				if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
		     		values.put("ringer_mode", SettingConstants.ringerNormalState);
		     	}
				else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
		     		values.put("ringer_mode", SettingConstants.ringerSilentState);
		     	} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
		     		values.put("ringer_mode", SettingConstants.ringerSilentState);
		     	}
				// Volumes are raw AudioManager stream levels. Their seek bars later use the device
				// maximum for each stream.
				values.put("ring_value", soundHelper.getRingVolume());
				values.put("media_value", soundHelper.getMusicVolume());
				values.put("alarm_value", soundHelper.getAlarmVolume());
				values.put("noti_value", soundHelper.getNotificationVolume());
				// Ringtone and notification defaults are stored as strings. onCreate later parses
				// them as URIs to show their titles.
				values.put("ring_name", DeviceSettings.getDefaultRingtone(this));
				values.put("noti_name", DeviceSettings.getDefaultNotification(this));
				if(RotationUtil.isAutoRotationEnabled(this)) {
					values.put("auto_rotation_state", SettingConstants.autoRotationOnState);
				} else {
					values.put("auto_rotation_state", SettingConstants.noneState);
				}
				// The current screen brightness is stored here; the brightness bar further down
				// uses a 0 to 255 scale.
				values.put("screen_bright", DeviceSettings.getScreenBrightness(this));
				if(soundHelper.isAutoBrightnessEnabled()) {
					values.put("screen_brightness_automatic_state", SettingConstants.brightnessAutoOnState);
				} else{
					values.put("screen_brightness_automatic_state", SettingConstants.brightnessAutoOffState);
				}
			}
			
		} else {
        	// The restore branch starts from an empty map and copies back only the keys
        	// onSaveInstanceState wrote, plus zeros for the plain getInt keys.
        	values = new ContentValues();
        	if (savedInstanceState.getString("profile_name") != null) {
        		values.put("profile_name", savedInstanceState.getString("profile_name"));
        	}
        	// Bundle.getInt yields 0 for any key that onSaveInstanceState skipped, so absent states
        	// restore as 0; a new profile has no _ID to restore.
        	if (savedInstanceState.containsKey("_ID")) {
        		values.put("_ID", savedInstanceState.getInt("_ID"));
        	}
        	values.put("wifi_state", savedInstanceState.getInt("wifi_state"));
        	values.put("gps_state", savedInstanceState.getInt("gps_state"));
        	values.put("s3g_state", savedInstanceState.getInt("s3g_state"));
        	values.put("bluetooth_state", savedInstanceState.getInt("bluetooth_state"));
        	values.put("vibrate_state",savedInstanceState.getInt("vibrate_state"));
        	values.put("ringer_mode", savedInstanceState.getInt("ringer_mode"));
        	if (savedInstanceState.getString("ring_name") != null) {
        		values.put("ring_name", savedInstanceState.getString("ring_name"));
        	}
        	if (savedInstanceState.getString("noti_name") != null) {
        		values.put("noti_name", savedInstanceState.getString("noti_name"));
        	}
        	values.put("ring_value", savedInstanceState.getInt("ring_value"));
        	values.put("noti_value", savedInstanceState.getInt("noti_value"));
        	values.put("media_value", savedInstanceState.getInt("media_value"));
        	values.put("alarm_value", savedInstanceState.getInt("alarm_value"));
        	values.put("dispaly_state", savedInstanceState.getInt("dispaly_state"));
        	values.put("auto_rotation_state", savedInstanceState.getInt("auto_rotation_state"));
        	values.put("screen_brightness_automatic_state", savedInstanceState.getInt("screen_brightness_automatic_state"));
        	values.put("screen_bright", savedInstanceState.getInt("screen_bright"));
        	if (savedInstanceState.containsKey("state")) {
        		values.put("state", savedInstanceState.getInt("state"));
        	}
        	if (savedInstanceState.containsKey("sound_state")) {
        		values.put("sound_state", savedInstanceState.getInt("sound_state"));
        	}
        	// The wallpaper bytes survive recreation through the bundle, so a picked but unsaved
        	// wallpaper is kept.
        	if (savedInstanceState.getByteArray("bitmap_data") != null) {
        		values.put("bitmap_data", savedInstanceState.getByteArray("bitmap_data"));
        	}
		}
		// All view binding and the snapshot depend on a loaded map. When the name lookup fails,
		// the activity shows its bare layout.
		if (values != null) {
		titleText = (TextView)findViewById(R.id.set_title);
		ringNameInfo = (TextView)findViewById(R.id.ring_name_info);
		notiNameInfo = (TextView)findViewById(R.id.noti_name_info);
		autoBrightnessText = (TextView)findViewById(R.id.auto_brightness_text);

		wifiIgnore = (TextView)findViewById(R.id.wifi_ignore);
		threeGIgnore = (TextView)findViewById(R.id._3g_ignore);
		gpsIgnore = (TextView)findViewById(R.id.gps_ignore);
		bluetoothIgnore = (TextView)findViewById(R.id.bluetooth_ignore);
		vibrateIgnore = (TextView)findViewById(R.id.vibrate_ignore);
		silenceIgnore = (TextView)findViewById(R.id.silence_ignore);
		soundIgnore = (TextView)findViewById(R.id.sound_ignore);
		displayIgnore = (TextView)findViewById(R.id.display_ignore);

		nameEdit = (EditText)findViewById(R.id.set_name);
		soundHideLayout = (LinearLayout)findViewById(R.id.set_sound_hide);

		wifiImage = (ImageView)findViewById(R.id.wifi_image);
		networkImage = (ImageView)findViewById(R.id.network_image);
		gpsImage = (ImageView)findViewById(R.id.gps_image);
		soundImage = (ImageView)findViewById(R.id.sound_image);
		soundSectionImage = (ImageView)findViewById(R.id.sound_image_2);
		displayImage = (ImageView)findViewById(R.id.display_image);
		bluetoothImage = (ImageView)findViewById(R.id.bluetooth_image);
		vibrateImage = (ImageView)findViewById(R.id.vibrate_image);
		wallpaperImage=(ImageView)findViewById(R.id.set_wallpaper);
		soundControlImage = (ImageView)findViewById(R.id.set_sound_control);
		displaySelectImage = (ImageView)findViewById(R.id.set_display_select);

		wifiCheck = (CheckBox)findViewById(R.id.set_wifi_state);
		threeGCheck = (CheckBox)findViewById(R.id.set_3g_state);
		gpsCheck = (CheckBox)findViewById(R.id.set_gps_state);
		bluetoothCheck = (CheckBox)findViewById(R.id.set_bluetooth_state);
		vibrateCheck = (CheckBox)findViewById(R.id.set_vibrate_state);
		silenceCheck = (CheckBox)findViewById(R.id.set_silence);
		autoRotationCheck = (CheckBox)findViewById(R.id.aoto_rotation_check);
		autoBrightnessCheck = (CheckBox)findViewById(R.id.auto_brightness_check);
		wallpaperCheck = (CheckBox)findViewById(R.id.wallpaper_check);

		ringtoneSeek = (SeekBar)findViewById(R.id.set_sound_ringtone);
		notiSeek = (SeekBar)findViewById(R.id.set_sound_noti);
		mediaSeek = (SeekBar)findViewById(R.id.set_sound_media);
		alarmSeek = (SeekBar)findViewById(R.id.set_sound_alarm);
		brightSeek = (SeekBar)findViewById(R.id.set_display_bright);
		soundControlRow = (TableRow)findViewById(R.id.set_sound_control_row);
		displayRow = (TableRow)findViewById(R.id.set_display_row);
		displaySelectImage = (ImageView)findViewById(R.id.set_display_select);
		displayHideLayout = (LinearLayout)findViewById(R.id.display_hide);
		apnRow = (TableLayout) findViewById(R.id.apn_row);
		backButton = (Button)findViewById(R.id.bt_set_back);
		saveButton = (Button)findViewById(R.id.bt_set_save);
        // Below API 14 the APN rows are hidden, otherwise the GPS rows are hidden.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	findViewById(R.id.apn_line).setVisibility(View.GONE);
        	apnRow.setVisibility(View.GONE);
        } else {
        	findViewById(R.id.gps_line).setVisibility(View.GONE);
        	findViewById(R.id.gps_row).setVisibility(View.GONE);
        }
        
		// A null Options argument makes every icon below decode with default settings.
		decodeOptions = null;
		///////////////////// BitmapFactory.decodeResource called ///////////////////////////
		wifiDisableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_disable, decodeOptions);
        wifiNotChangeBitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.wifi_notchange, decodeOptions);
        wifiEnableBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.wifi_enable, decodeOptions);
        networkDarkBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.network_image_dark, decodeOptions);
        s3gBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.s3g_icon, decodeOptions); 
		networkNotChangeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.network_image_notchange, decodeOptions);
		gpsDarkBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gps_image_dark, decodeOptions);
		gpsBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gps, decodeOptions); 
		gpsNotChangeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gps_image_notchange, decodeOptions);
		bluetoothDarkBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bluetooth_image_dark, decodeOptions);
		bluetoothBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bluetooth_icon, decodeOptions); 
		bluetoothNotChangeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bluetooth_image_notchange, decodeOptions);
		vibrateDarkBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_image_dark, decodeOptions);
		vibrateBrightBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_image_bright, decodeOptions); 
		vibrateNotChangeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_image_notchange, decodeOptions);
	    silentDisBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.silent_dis, decodeOptions);
        silentBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.silent, decodeOptions);
        silentNotChangeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.silent_notchange, decodeOptions);
	    soundBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.sound_icon, decodeOptions);
	    soundNotChangeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.sound_image_dark_notchange, decodeOptions);
	    displayBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.display_icon, decodeOptions);
	    displayNotChangeBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.display_image_notchange, decodeOptions);
	    arrowTBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_t, decodeOptions);
		arrowVBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_v, decodeOptions);
		// Every listener is given this activity, and through it the fields and the shared values
		// map.
		wifiCheck.setOnClickListener(new WifiCheckListener(this));
		threeGCheck.setOnClickListener(new EditOrNewPvS3gClickListener(this));

		gpsCheck.setOnClickListener(new EditOrNewPvGpsClickListener(this));
		bluetoothCheck.setOnClickListener(new EditOrNewPvBluetoothClickListener(this));
		vibrateCheck.setOnClickListener(new EditOrNewPvVibrateClickListener(this));
		silenceCheck.setOnClickListener(new EditOrNewPvRingerModeClickListener(this));
		autoRotationCheck.setOnClickListener(new AutoRotationToggleListener(this));
		autoBrightnessCheck.setOnClickListener(new EditOrNewPvBrightnessAutoClickListener(this));
		wallpaperImage.setOnClickListener(new WallpaperClickListener(this));
		wifiImage.setOnClickListener(new WifiToggleListener2(this));
		networkImage.setOnClickListener(new S3gToggleListener(this));
		gpsImage.setOnClickListener(new GpsToggleListener2(this));
		bluetoothImage.setOnClickListener(new BluetoothToggleListener2(this));
		vibrateImage.setOnClickListener(new VibrateToggleListener2(this));
		soundImage.setOnClickListener(new RingerToggleListener(this));
        soundSectionImage.setOnClickListener(new EditOrNewPvSoundClickListener(this));
        displayImage.setOnClickListener(new DisplayToggleListener(this));
        soundControlRow.setOnClickListener(new EditOrNewPvExpandListener(this));
		displayRow.setOnClickListener(new EditOrNewPvSwitchListener(this));
		ringNameInfo.setOnClickListener(new EditOrNewPvRingtonePickerListener(this));
        notiNameInfo.setOnClickListener(new NotiRingtonePickerListener(this));
        backButton.setOnClickListener(new EditOrNewPvCloseListener(this));
        saveButton.setOnClickListener(new EditOrNewPvSaveClickListener(this));
        // Only an existing name switches the title to the edit text. A new profile keeps the
        // layout's own title.
        String name = values.getAsString("profile_name");
        if (name != null) {
			titleText.setText(R.string.str_edit_title);
		}
		nameEdit.setText((name == null) ? "" : name);
		
		// A null or 0 Wi-Fi state leaves the layout's default icon and an unchecked box. The off
		// and on constants set their icons, and the on constant also checks the box. Any other
		// value marks the row as "not change": tagKey holds soundOffState, the ignore text shows
		// and the checkbox hides.
		Integer wifiState = values.getAsInteger("wifi_state");
		if (wifiState != null && !wifiState.equals(0)) {
			if (wifiState.equals(SettingConstants.wifiOffState)) {
	            wifiImage.setImageBitmap(wifiDisableBitmap);
	        } else if(wifiState.equals(SettingConstants.wifiOnState)) {
	        	wifiCheck.setChecked(true);
	        	wifiImage.setImageBitmap(wifiEnableBitmap);
	        	} else{
				wifiImage.setImageBitmap(wifiNotChangeBitmap);
				wifiImage.setTag(tagKey,SettingConstants.soundOffState);
				wifiIgnore.setVisibility(View.VISIBLE);
				wifiCheck.setVisibility(View.GONE);
			}
		}

		// Mobile data follows the same three-way rule as Wi-Fi, with null and 0 leaving the layout
		// defaults untouched.
		Integer s3gState = values.getAsInteger("s3g_state");
		if (s3gState != null && !s3gState.equals(0)) {
			if (s3gState.equals(SettingConstants.s3gOffState)) {
	            networkImage.setImageBitmap(networkDarkBitmap);
	        } else if(s3gState.equals(SettingConstants.s3gOnState)){
	        	networkImage.setImageBitmap(s3gBitmap);
	        	threeGCheck.setChecked(true);
	        	} else{
	        		networkImage.setImageBitmap(networkNotChangeBitmap);
	        		networkImage.setTag(tagKey,SettingConstants.soundOffState);
	        		threeGIgnore.setVisibility(View.VISIBLE);
	        		threeGCheck.setVisibility(View.GONE);
	        	}
		}
		
		Integer gpsState = values.getAsInteger("gps_state");
		// Unlike Wi-Fi, GPS has no separate null-or-0 case. Anything other than the on or off
		// constant, including 0 from a restored bundle, shows the "not change" look.
		if (gpsState != null && gpsState == SettingConstants.gpsOnState) {
			gpsImage.setImageBitmap(gpsBitmap);
			gpsCheck.setChecked(true);
        	
		} else if(gpsState != null && gpsState == SettingConstants.gpsOffState){
            gpsImage.setImageBitmap(gpsDarkBitmap);
        } else {
        	gpsImage.setImageBitmap(gpsNotChangeBitmap);
        	gpsImage.setTag(tagKey,SettingConstants.soundOffState);
        	gpsIgnore.setVisibility(View.VISIBLE);
    		gpsCheck.setVisibility(View.GONE);
        }
		
		Integer bluetoothState = values.getAsInteger("bluetooth_state");
        if (bluetoothState != null && !bluetoothState.equals(0)) {
        	if (bluetoothState.equals(SettingConstants.bluetoothOffState)) {
                bluetoothImage.setImageBitmap(bluetoothDarkBitmap);
            } else if(bluetoothState.equals(SettingConstants.bluetoothOnState)){
            	bluetoothImage.setImageBitmap(bluetoothBitmap);
            	bluetoothCheck.setChecked(true);
            	} else {
            		bluetoothImage.setImageBitmap(bluetoothNotChangeBitmap);
            		bluetoothImage.setTag(tagKey,SettingConstants.soundOffState);
            		bluetoothIgnore.setVisibility(View.VISIBLE);
                	bluetoothCheck.setVisibility(View.GONE);
		}
        }
        // Vibrate uses the GPS-style rule: only the on and off constants set the checkbox, and
        // every other value, null included, becomes "not change".
        Integer vibrateState = values.getAsInteger("vibrate_state");
		if (vibrateState != null && vibrateState.equals(SettingConstants.vibrateOnState)) {
			vibrateImage.setImageBitmap(vibrateBrightBitmap);
			vibrateCheck.setChecked(true); 
		} else if(vibrateState != null && vibrateState.equals(SettingConstants.vibrateOffState)){
			vibrateImage.setImageBitmap(vibrateDarkBitmap);
			vibrateCheck.setChecked(false);
        } else {
        	vibrateImage.setImageBitmap(vibrateNotChangeBitmap);
        	vibrateImage.setTag(tagKey,SettingConstants.soundOffState);
        	vibrateIgnore.setVisibility(View.VISIBLE);
    		vibrateCheck.setVisibility(View.GONE);
		}

        // The maximum comes from the device stream, so a stored level is read on that device's
        // scale.
        ringtoneSeek.setMax(soundHelper.getMaxRingVolume());
        // A missing ring_value or one equal to unsetValue takes the device's current ring volume, and
        // that value is written back into values.
        if(!values.containsKey("ring_value") || values.getAsInteger("ring_value").equals(SettingConstants.unsetValue)){
        	ringtoneSeek.setProgress(soundHelper.getRingVolume());
    		values.put("ring_value", ringtoneSeek.getProgress());
        } else {
        	ringtoneSeek.setProgress(values.getAsInteger("ring_value"));
        }
        // The listener receives the same values map the activity saves, so bar movements land
        // directly in the profile being edited.
        ringtoneSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this,values));
        
        notiSeek.setMax(soundHelper.getMaxNotificationVolume());
        if(!values.containsKey("noti_value") || values.getAsInteger("noti_value").equals(SettingConstants.unsetValue)){
        	notiSeek.setProgress(soundHelper.getNotificationVolume());
    		values.put("noti_value", notiSeek.getProgress());
        } else {
        	notiSeek.setProgress(values.getAsInteger("noti_value"));
        }
        notiSeek.setOnSeekBarChangeListener(new EditOrNewPvNotiSeekListener(this,values));
        
        mediaSeek.setMax(soundHelper.getMaxMusicVolume());
        if(!values.containsKey("media_value") || values.getAsInteger("media_value").equals(SettingConstants.unsetValue)){
        	mediaSeek.setProgress(soundHelper.getMusicVolume());
    		values.put("media_value", mediaSeek.getProgress());
        } else {
        	mediaSeek.setProgress(values.getAsInteger("media_value"));
        }
        mediaSeek.setOnSeekBarChangeListener(new EditOrNewPvMediaSeekListener(this,values));
        
        alarmSeek.setMax(soundHelper.getMaxAlarmVolume());
        if(!values.containsKey("alarm_value") || values.getAsInteger("alarm_value").equals(SettingConstants.unsetValue)){
        	alarmSeek.setProgress(soundHelper.getAlarmVolume());
    		values.put("alarm_value", alarmSeek.getProgress());
        } else {
        	alarmSeek.setProgress(values.getAsInteger("alarm_value"));
        }
        alarmSeek.setOnSeekBarChangeListener(new EditOrNewPvAlarmSeekListener(this,values));
        
        // Brightness runs from 0 to 255. A stored value of 0 or less is replaced by the current
        // screen brightness, while for example 128 is kept as is.
        brightSeek.setMax(255);
        if(!values.containsKey("screen_bright") || values.getAsInteger("screen_bright") <= 0){
        	brightSeek.setProgress(DeviceSettings.getScreenBrightness(this));
    		values.put("screen_bright", brightSeek.getProgress());
        } else {
        	brightSeek.setProgress(values.getAsInteger("screen_bright"));
        }
        brightSeek.setOnSeekBarChangeListener(new EditOrNewPvBrightnessListener(this,values));
        Integer ringerState = values.getAsInteger("ringer_mode");
		// In the silent state both the ring and notification bars are disabled and moved to 0.
		// This happens after their listeners are attached and after the stored levels were read.
		if (ringerState != null && ringerState.equals(SettingConstants.ringerSilentState)) {
			soundImage.setImageBitmap(silentBitmap);
			silenceCheck.setChecked(true);
			ringtoneSeek.setEnabled(false);
			notiSeek.setEnabled(false);
			ringtoneSeek.setProgress(0);
			notiSeek.setProgress(0);
		} else if(ringerState != null && ringerState.equals(SettingConstants.ringerNormalState)) {
			soundImage.setImageBitmap(silentDisBitmap);
			silenceCheck.setChecked(false);
		} else {
			soundImage.setImageBitmap(silentNotChangeBitmap);
			soundImage.setTag(tagKey,SettingConstants.soundOffState);
			silenceIgnore.setVisibility(View.VISIBLE);
    		silenceCheck.setVisibility(View.GONE);
		}
        
        // A sound_state equal to soundOffState collapses the whole volume section and disables its
        // row. Any other value, or none, shows the section expanded.
        Integer volumeState = values.getAsInteger("sound_state");
        if(volumeState != null && volumeState.equals(SettingConstants.soundOffState)){
        	soundSectionImage.setTag(tagKey, SettingConstants.soundOffState);
        	soundSectionImage.setImageBitmap(soundNotChangeBitmap);
        	soundIgnore.setVisibility(View.VISIBLE);
        	soundControlImage.setVisibility(View.GONE);
        	soundHideLayout.setVisibility(View.GONE);
        	// This plain tag, separate from the tagKey tag, records as a Boolean whether the sound
        	// section is expanded: false here, true in the else branch.
        	soundControlImage.setTag(false);
        	soundControlRow.setEnabled(false);
        } else {
            soundSectionImage.setTag(tagKey,0);
        	soundSectionImage.setImageBitmap(soundBitmap);
        	soundIgnore.setVisibility(View.GONE);
        	soundControlImage.setVisibility(View.VISIBLE);
        	soundControlImage.setImageBitmap(arrowTBitmap);
        	soundHideLayout.setVisibility(View.VISIBLE);
        	soundControlImage.setTag(true);
        }
        
        // A blank ring_name shows an empty label. A title lookup that returns null is shown as ""
        // as well.
        String ringName = values.getAsString("ring_name");
        String ringtoneTitle = "";
        if (!ProfileNameChecker.isBlank(ringName)) {
        	Uri uri = Uri.parse(ringName);
        	ringtoneTitle = DeviceSettings.getRingtoneName(this, uri);
        	if (ringtoneTitle == null) {
        		ringtoneTitle = "";
        	}
        }
		ringNameInfo.setText(ringtoneTitle);
		
		String notiName = values.getAsString("noti_name");
        String notiTitle = "";
        if (!ProfileNameChecker.isBlank(notiName)) {
        	Uri uri = Uri.parse(notiName);
        	notiTitle = DeviceSettings.getRingtoneName(this, uri);
        	if (notiTitle == null) {
        		notiTitle = "";
        	}
        }
		notiNameInfo.setText(notiTitle);
		byte[] imgData = values.getAsByteArray("bitmap_data");
        // More than 3 bytes counts as a stored wallpaper, which checks the box and shows the
        // decoded image. The empty array that saveProfile writes for an unchecked box falls into
        // the default branch.
        if (imgData != null && imgData.length > 3) {
        	wallpaperCheck.setChecked(true);
        	decodeOptions = new BitmapFactory.Options();
    		wallpaperBitmap = BitmapFactory.decodeByteArray(imgData,0, imgData.length, decodeOptions);
        	wallpaperImage.setImageBitmap(wallpaperBitmap);
        } else {
        	// The bundled default wallpaper becomes the preview and wallpaperBitmap. Checking the
        	// box and saving would then store this image.
        	wallpaperBitmap = BitmapFactory.decodeResource(EditOrNewPvActivity.this.getResources(),R.drawable.default_wallpaper);
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    		wallpaperImage.setImageBitmap(wallpaperBitmap);
        }
		
		// A missing or non-positive auto_rotation_state leaves the checkbox unchecked; the
		// new-profile path stores autoRotationOnState or noneState here.
		if(!values.containsKey("auto_rotation_state") || values.getAsInteger("auto_rotation_state") <= 0){
			autoRotationCheck.setChecked(false);
		} else {
			autoRotationCheck.setChecked(true);
		}
		
		// The branch test is true on API level 8 and above, since ECLAIR_MR1 is level 7.
		Integer autoBrightnessState = values.getAsInteger("screen_brightness_automatic_state");
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			// Any value other than the auto-on constant is stored as 0, leaving the checkbox
			// unchecked and the bar visible. An auto-on profile instead hides the brightness bar.
			if(autoBrightnessState == null || !autoBrightnessState.equals(SettingConstants.brightnessAutoOnState)) {
				values.put("screen_brightness_automatic_state", 0);
				autoBrightnessText.setText(getText(R.string.str_setting_display_auto_bright));
			} else {
				autoBrightnessCheck.setChecked(true);
				autoBrightnessCheck.setVisibility(View.VISIBLE);
				brightSeek.setVisibility(View.GONE);
				autoBrightnessText.setText(getText(R.string.str_setting_display_auto_bright));
			}
		} else {
			// Below API level 8 the auto option is hidden, the state is forced to 0 and the label
			// names plain brightness.
			values.put("screen_brightness_automatic_state", 0);
			autoBrightnessText.setText(getText(R.string.str_setting_display_bright));
			autoBrightnessCheck.setVisibility(View.GONE);
		}
		
		/**
		 * 案例：当选择了编辑既有Profile后,如果hide了某项比如display
		 * 收起display的箭头，下方brightSeek楼光，ignore文字出现.
		 */
		Integer displayState = values.getAsInteger("dispaly_state");
        // The "dispaly_state" key is spelled this way everywhere it is read, saved and restored,
        // so a change to it must be made in all of those places together.
        if(displayState != null && displayState.equals(SettingConstants.soundOffState)){
        	displayImage.setTag(tagKey, SettingConstants.soundOffState);
        	displayImage.setImageBitmap(displayNotChangeBitmap);
        	displaySelectImage.setVisibility(View.GONE);
        	displayIgnore.setVisibility(View.VISIBLE);
        	displayHideLayout.setVisibility(View.GONE);
        	displayRow.setTag(SettingConstants.wifiOffState);
        } else {
        	displayImage.setTag(tagKey, 0);
        	displayImage.setImageBitmap(displayBitmap);
        	displaySelectImage.setImageBitmap(arrowTBitmap);
        	// Any value other than soundOffState is stored as 0, so an absent key reads as an
        	// expanded display section from here on.
        	values.put("dispaly_state", 0);
        }
		// Taken last, so the defaults written above, such as volumes, brightness and the zeroed
		// states, are already part of the baseline that onKeyDown compares against.
		initialValues.putAll(values);
		}
	}
	@Override
	protected void onDestroy() {
		// A single catch covers every release step. An exception in any step stops the steps after
		// it and is logged under the tag "target".
		try {
			if (profileDao != null) {
				profileDao.close();
			}	
			// The icon bitmaps are recycled only when still live, and each field is nulled so the
			// activity no longer references them.
			if (!arrowTBitmap.isRecycled()) {
				arrowTBitmap.recycle();
				arrowTBitmap = null;
			}			
			if (!arrowVBitmap.isRecycled()) {
				arrowVBitmap.recycle();
				arrowVBitmap = null;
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
			if (!soundBitmap.isRecycled()) {
				soundBitmap.recycle();
				soundBitmap = null;
			}
			if (!displayBitmap.isRecycled()) {
				displayBitmap.recycle();
				displayBitmap = null;
			}
			wifiNotChangeBitmap.recycle();
		    wifiNotChangeBitmap = null;
		    
	        gpsNotChangeBitmap.recycle();
	        gpsNotChangeBitmap = null;
			
	        bluetoothNotChangeBitmap.recycle();
	        bluetoothNotChangeBitmap = null;
			
			vibrateNotChangeBitmap.recycle();
		    vibrateNotChangeBitmap = null;
		    
		    networkNotChangeBitmap.recycle();
		    networkNotChangeBitmap = null;
		    
		    soundNotChangeBitmap.recycle();
		    soundNotChangeBitmap = null;

		    displayNotChangeBitmap.recycle();
		    displayNotChangeBitmap = null;
		    
		    silentNotChangeBitmap.recycle();
		    silentNotChangeBitmap = null;
		    
		    silentBitmap.recycle();
	        silentBitmap = null;
	        
	        silentDisBitmap.recycle();
		    silentDisBitmap = null;
		} catch (Exception e) {
			Log.e("target", "In EditOrNewPvActivity " + e.getLocalizedMessage());
		}
		// Asks for a collection after the bitmaps are released, then hands off to the framework's
		// own teardown.
		System.gc();
        super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
        // Only the first back event counts. Held-key repeats go straight to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {  
            // ContentValues.equals compares the underlying maps, and byte arrays compare by
            // identity, so any newly put bitmap_data counts as a change even when the bytes match.
            // The name field reaches values only at save, so it is compared on its own.
            String name = values.getAsString("profile_name");
            if (!values.equals(initialValues) || !nameEdit.getText().toString().trim().equals(name == null ? "" : name)) {
            	// With changes pending, the dialog is shown and false is returned without
            	// finishing, so the screen stays open for the user's choice.
            	UnsavedDialog.showUnsavedDialog(this);
            	return false;
            } else {
            	// An unchanged profile finishes here and the event is then passed on to the
            	// default back handling.
            	finish();
            }
		}
        return super.onKeyDown(keyCode, event);  
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Finish when KeepAppRunService holds no preferences.
        if (KeepAppRunService.preferences == null) {
            finish();
        }
    }
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	// Keep the unsaved edits when the activity is recreated.
    	if (values.getAsString("profile_name") != null) {
    		// The name comes from the map, not from the text box, so typed but unsaved name text
    		// is left to the EditText's own state saving.
    		outState.putString("profile_name", values.getAsString("profile_name"));
    	}
    	// Only non-null keys are written; onCreate leaves out a missing _ID, state or sound_state
    	// and turns every other missing integer key into 0.
    	if (values.getAsInteger("_ID") != null) {
    		outState.putInt("_ID", values.getAsInteger("_ID"));
    	}
    	if (values.getAsInteger("wifi_state") != null) {
    		outState.putInt("wifi_state", values.getAsInteger("wifi_state"));
    	}
    	if (values.getAsInteger("gps_state") != null) {
    		outState.putInt("gps_state", values.getAsInteger("gps_state"));
    	}
    	if (values.getAsInteger("s3g_state") != null) {
    		outState.putInt("s3g_state", values.getAsInteger("s3g_state"));
    	}
    	if (values.getAsInteger("bluetooth_state") != null) {
    		outState.putInt("bluetooth_state", values.getAsInteger("bluetooth_state"));
    	}
    	if (values.getAsInteger("vibrate_state") != null) {
    		outState.putInt("vibrate_state", values.getAsInteger("vibrate_state"));
    	}
    	if (values.getAsInteger("ringer_mode") != null) {
    		outState.putInt("ringer_mode", values.getAsInteger("ringer_mode"));
    	}
    	if (values.getAsString("ring_name") != null) {
    		outState.putString("ring_name", values.getAsString("ring_name"));
    	}
    	if (values.getAsString("noti_name") != null) {
    		outState.putString("noti_name", values.getAsString("noti_name"));
    	}
    	if (values.getAsInteger("ring_value") != null) {
    		outState.putInt("ring_value", values.getAsInteger("ring_value"));
    	}
    	if (values.getAsInteger("noti_value") != null) {
    		outState.putInt("noti_value", values.getAsInteger("noti_value"));
    	}
    	if (values.getAsInteger("media_value") != null) {
    		outState.putInt("media_value", values.getAsInteger("media_value"));
    	}
    	if (values.getAsInteger("alarm_value") != null) {
    		outState.putInt("alarm_value", values.getAsInteger("alarm_value"));
    	}
    	if (values.getAsInteger("dispaly_state") != null) {
    		outState.putInt("dispaly_state", values.getAsInteger("dispaly_state"));
    	}
    	if (values.getAsInteger("auto_rotation_state") != null) {
    		outState.putInt("auto_rotation_state", values.getAsInteger("auto_rotation_state"));
    	}
    	if (values.getAsInteger("screen_brightness_automatic_state") != null) {
    		outState.putInt("screen_brightness_automatic_state", values.getAsInteger("screen_brightness_automatic_state"));
    	}
    	if (values.getAsInteger("screen_bright") != null) {
    		outState.putInt("screen_bright", values.getAsInteger("screen_bright"));
    	}
    	if (values.getAsInteger("state") != null) {
    		outState.putInt("state", values.getAsInteger("state"));
    	}
    	if (values.getAsInteger("sound_state") != null) {
    		outState.putInt("sound_state", values.getAsInteger("sound_state"));
    	}
    	// The wallpaper bytes go into the bundle as they are, whether they are PNG from a new pick
    	// or the stored image from the database.
    	if (values.getAsByteArray("bitmap_data") != null) {
    		outState.putByteArray("bitmap_data", values.getAsByteArray("bitmap_data"));
    	}
    	super.onSaveInstanceState(outState);
	}
}
