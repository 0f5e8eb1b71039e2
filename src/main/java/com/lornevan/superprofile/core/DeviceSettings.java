/*
 * Applies a profile row, passed as ContentValues with keys such as ringer_mode, sound_state,
 * vibrate_state, the *_value volumes and the display, radio and wallpaper columns, to the device
 * through AudioManager, RingtoneManager, Settings.System, WallpaperManager and the radio helpers,
 * and reads current values back. One shared instance, made by getInstance, holds the AudioManager
 * and Context that the apply methods use, and each public apply method is synchronized on it.
 * applySoundState sets vibration first and then chooses a ringer mode and volume path by case.
 * applyDisplay runs brightness, rotation, wallpaper and timeout in that order. The static helpers
 * query ringtones, brightness and timeout without the instance.
 */
package com.lornevan.superprofile.core;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DeviceSettings {
	private AudioManager audioManager;
	private Context context;
	/**
	 * Set once by getInstance; later calls return this object and drop the AudioManager and
	 * Context they pass.
	 */
	private static DeviceSettings instance = null;
	
	protected DeviceSettings(AudioManager audioManager, Context context) {
		this.audioManager = audioManager;
		this.context = context;
	}
	
	/**
	 * Returns the user's default ringtone URI as a string. When none is set, it tries the entries
	 * from getRingtoneList in order and keeps the first whose URI at that position is non-empty.
	 * It returns an empty string when nothing is found.
	 */
	public static String getDefaultRingtone(Context context) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		if (uri == null || uri.equals("")) {
			List ringList = getRingtoneList(context, RingtoneManager.TYPE_RINGTONE);
			
			Iterator iterator = ringList.iterator();
			for (; iterator.hasNext();) {
				// Each list map keeps its cursor position as a string, so it is parsed back to an
				// int and looked up again through a new RingtoneManager of the same type.
				String ringUriStr = getRingtoneUriAt(context, RingtoneManager.TYPE_RINGTONE, Integer.parseInt((String)(((Map)iterator.next()).get("position"))));
				
				if (!ringUriStr.equals("")) {
					uri = Uri.parse(ringUriStr);
					break;
				}
			}
		}
		return (uri == null ? "" : uri.toString());
	}
	
	/**
	 * Same fallback as getDefaultRingtone, but for the notification type, and it runs only when
	 * the default URI is null.
	 */
	public static String getDefaultNotification(Context context) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		if (uri == null) {
			List ringList = getRingtoneList(context, RingtoneManager.TYPE_NOTIFICATION);
			
			Iterator iterator = ringList.iterator();
			for (; iterator.hasNext();) {
				String ringUriStr = getRingtoneUriAt(context, RingtoneManager.TYPE_NOTIFICATION, Integer.parseInt((String)(((Map)iterator.next()).get("position"))));
				
				if (!ringUriStr.equals("")) {
					uri = Uri.parse(ringUriStr);
					break;
				}
			}
		}
		return (uri == null ? "" : uri.toString());
	}
	
	/**
	 * Each call builds its own RingtoneManager, so position refers to that manager's cursor for
	 * the given type. A null URI comes back as an empty string, so callers never get null.
	 */
	public static String getRingtoneUriAt(Context context, int type, int position) {
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(type);
		// getRingtoneUri reads the manager's cursor, which only getCursor opens; it is closed here.
		Cursor ringtoneCursor = ringtoneManager.getCursor();
		Uri ringtoneUri = ringtoneManager.getRingtoneUri(position);
		ringtoneCursor.close();
		return (ringtoneUri == null ? "" : ringtoneUri.toString());
	}

	
	public static String getRingtoneName(Context context, Uri uri) {
		String sName = null;
		if (uri != null) {
			String sUri = uri.toString();
			if (Build.VERSION.RELEASE.equals("2.3.7") && sUri.startsWith("file:")) {
				String[] uris = sUri.split("/");
				if (uris.length > 0) {
					sName = uris[uris.length - 1];
				}
				else {
					sName = "";
				}
			}
			else {
				// A row with exactly three columns is read from its name column; any other row
				// shape is read from its title column.
				Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						if (cur.getColumnCount() == 3) {
							sName = cur.getString(cur.getColumnIndex("name"));
						}
						else {
							sName = cur.getString(cur.getColumnIndex("title"));
						}
						// The cursor is closed on both the found and the empty branch; only a null
						// cursor skips the close.
						cur.close();
					}
					else {
						cur.close();
					}
				}
			}
		}
		return sName;
	}
	
	/**
	 * Builds maps with the keys title and position, where position is the cursor position stored
	 * as a string. The other lookups parse that string back into an int.
	 */
	public static List getRingtoneList(Context context, int ringtoneType) {
		List ringlist = new ArrayList();
		
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(ringtoneType);
		Cursor ringtoneCursor = ringtoneManager.getCursor();
		int ringtoneCount = ringtoneCursor.getCount();
		if (ringtoneCursor != null && ringtoneCount > 0) {
			int iPosition = 0;
			// moveToNext runs before the bound test, and iPosition holds the previous row's
			// position, so the loop keeps rows 0 to 3. Trace: rows 0, 1, 2 and 3 pass with
			// iPosition at 0, 0, 1 and 2. Row 4 fails because iPosition is 3, so at most four
			// entries are returned.
			while(ringtoneCursor.moveToNext() && iPosition < 3) {
				iPosition = ringtoneCursor.getPosition();
				Map ringtonemap = new HashMap();
				ringtonemap.put("title", ringtoneCursor.getString(ringtoneCursor.getColumnIndex("title")));
				ringtonemap.put("position", iPosition + "");
				ringlist.add(ringtonemap);
				Log.d("target", "type :" + ringtoneType + "    title = " + ringtonemap.get("title") + "     position = " + ringtonemap.get("position"));
			}
		}
		ringtoneCursor.close();
		
		return ringlist;
	}
	
	/**
	 * Keys equal to SettingConstants.unsetValue or SettingConstants.noneState mean "leave unchanged", and so
	 * does a section marked "not change" (see readSectionState). Vibration is
	 * applied first so bVibrateOn is known when the ringer mode is chosen. With ringerMode null,
	 * only vibration is applied.
	 */
	public synchronized void applySoundState(ContentValues contentProfileItem) {
		if (contentProfileItem != null) {
			// Can be null, noneState or a stored mode; a null mode skips every branch below, so
			// only vibration is applied.
			Integer ringerMode = readSectionState(contentProfileItem, "ringer_mode");
			
			boolean bVibrateOn = applyVibrateState(contentProfileItem);

			
			// Always soundOnState or noneState for this key, so the null tests below never stop a
			// branch.
			Integer sound_state = readSectionState(contentProfileItem, "sound_state");	
			// Case 1: the ringer is left alone. The volumes go through applyVolumes, which decides
			// on ring and notification by the device's current ringer mode.
			if (ringerMode != null && ringerMode.equals(SettingConstants.noneState)) {
				if (sound_state != null && !sound_state.equals(SettingConstants.noneState)) {
				//case 1: 不设置响铃模式，但设置声音设置
					applyVolumes(contentProfileItem);
				}
			}
			else if (ringerMode != null && !ringerMode.equals(SettingConstants.noneState)) {
				// Case 3: media and alarm volumes are set before the ringer mode. Ringtones and
				// the ring and notification volumes are then set only when the stored mode is not
				// the silent state.
				if (sound_state != null && !sound_state.equals(SettingConstants.noneState)) {
					//case 3: sound state of ringe mode profile
					applyMediaVolume(contentProfileItem);
					applyAlarmVolume(contentProfileItem);
		
					applyRingerMode(contentProfileItem);
					// Silent plus vibration becomes vibrate mode in applyRingerMode but is still
					// ringerSilentState here, so the ringtones and ring volumes are skipped for it
					// too.
					if (!ringerMode.equals(SettingConstants.ringerSilentState)) {
						applyRingtones(contentProfileItem, context);
						applyRingVolume(contentProfileItem);
						applyNotificationVolume(contentProfileItem);
					}
				}
				else if (sound_state != null && sound_state.equals(SettingConstants.noneState)) {
					//case 2: 有响铃模式的设置，单声音没有设置
					if (ringerMode.equals(SettingConstants.ringerSilentState)) {			
						// Case 2 with a silent ringer mode: the ring and notification streams are
						// zeroed and then silent mode is set. Unlike applyRingerMode, this path
						// ignores bVibrateOn.
						setRingVolume(0);		
						setNotificationVolume(0);
						setSilentMode();
					}
					else {
						// Any other set ringer mode becomes normal mode. Vibration follows the
						// value applyVibrateState just returned.
						if (bVibrateOn)
							setNormalModeVibrateOn();
						else
							setNormalModeVibrateOff();
					}
				}
			}
		}
	}
	
	/**
	 * The editors store SettingConstants.soundOffState for a ringer, sound or display section marked
	 * "not change"; it reads here as noneState. A sound or display section in use (1, 0 or never
	 * written) reads as soundOnState; other ringer modes are returned as stored.
	 */
	private static Integer readSectionState(ContentValues contentProfileItem, String key) {
		// getAsInteger gives null for a missing key, so the comparison is called on the constant
		// to stay null-safe.
		Integer state = contentProfileItem.getAsInteger(key);
		if (SettingConstants.soundOffState.equals(state)) {
			return SettingConstants.noneState;
		}
		// Examples: sound_state stored as 0 reads as soundOnState, ringer_mode stored as 2 reads
		// as 2, and an unwritten ringer_mode reads as null.
		return key.equals("ringer_mode") ? state : SettingConstants.soundOnState;
	}

	/**
	 * vibrate_state 1 turns vibration on and 2 off; anything else leaves it. Returns true when it
	 * was turned on.
	 */
	public synchronized boolean applyVibrateState(ContentValues contentProfileItem) {
		Integer vibrate_state = contentProfileItem.getAsInteger("vibrate_state");
		boolean bVibrateOn = false;
		// bVibrateOn stays false for noneState, null and unknown values as well as for off, so
		// callers cannot tell "off" apart from "unchanged".
		if (vibrate_state != null && !vibrate_state.equals(SettingConstants.noneState)) {
			if (vibrate_state.equals(SettingConstants.vibrateOnState)) {
				setVibrateEnabled(true);
				bVibrateOn = true;
			}
			else if (vibrate_state.equals(SettingConstants.vibrateOffState)) {
				setVibrateEnabled(false);
			}
		}
		return bVibrateOn;
	}

	/**
	 * ringer_mode 2 gives silent mode, any other set mode normal mode, each with vibration as
	 * vibrate_state says. noneState, "not change" and null leave the ringer alone.
	 */
	public synchronized void applyRingerMode(ContentValues contentProfileItem) {
		Integer ringerMode = readSectionState(contentProfileItem, "ringer_mode");
		// Reads vibrate_state straight from the row instead of calling applyVibrateState, so this
		// method does not change the vibrate setting by itself.
		boolean bVibrateOn = SettingConstants.vibrateOnState.equals(contentProfileItem.getAsInteger("vibrate_state"));
		if (ringerMode == null || ringerMode.equals(SettingConstants.noneState)) {
			return;
		}
		if (ringerMode.equals(SettingConstants.ringerSilentState)) {
			if (bVibrateOn) {
				// A silent mode with vibration on is mapped to vibrate mode rather than full
				// silence.
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				audioManager.getRingerMode();
			}
			else
				setSilentMode();
		}
		else {
			if (bVibrateOn)
				setNormalModeVibrateOn();
			else
				setNormalModeVibrateOff();
		}
	}

	/**
	 * The sound section: media and alarm volumes, then, unless the ringer is now silent or vibrate,
	 * the ringtones and the ring and notification volumes.
	 */
	public synchronized void applyVolumes(ContentValues contentProfileItem) {
		applyMediaVolume(contentProfileItem);
		applyAlarmVolume(contentProfileItem);
		
		// The device's current mode decides here, not the profile's. In case 1 the outcome
		// therefore depends on whichever ringer mode is already active.
		int ringMode = audioManager.getRingerMode();
		if (ringMode != AudioManager.RINGER_MODE_SILENT && ringMode != AudioManager.RINGER_MODE_VIBRATE) {
			applyRingtones(contentProfileItem, context);
			applyRingVolume(contentProfileItem);
			applyNotificationVolume(contentProfileItem);
		}
	}

	/**
	 * Sets the default ringtone and notification sound from ring_name and noti_name, unless the
	 * sound section is marked "not change".
	 */
	public synchronized void applyRingtones(ContentValues contentProfileItem, Context context) {
		if (readSectionState(contentProfileItem, "sound_state").equals(SettingConstants.noneState)) {
			return;
		}
		String ringToneName = contentProfileItem.getAsString("ring_name");
		// When isBlank holds, the default ringtone is set to a null URI instead of being left as
		// it is; the same holds for the notification sound below.
		if (!ProfileNameChecker.isBlank(ringToneName)) {
			Uri uri = Uri.parse(ringToneName);
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
		}
		else {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, null);
		}
		
		String notiToneName = contentProfileItem.getAsString("noti_name");
		if (!ProfileNameChecker.isBlank(notiToneName)) {
			Uri uri = Uri.parse(notiToneName);
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
		}
		else {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, null);
		}
	}

	/**
	 * The volume appliers skip a value equal to SettingConstants.unsetValue and a sound section marked
	 * "not change".
	 */
	private boolean isVolumeSet(ContentValues contentProfileItem, Integer value) {
		// Example: ring_value 5 with sound_state 1 is applied. A value equal to unsetValue, a
		// missing value or a section marked "not change" is skipped.
		return value != null && !value.equals(SettingConstants.unsetValue)
				&& !readSectionState(contentProfileItem, "sound_state").equals(SettingConstants.noneState);
	}

	/**
	 * The stored value is passed unchanged as the stream index; getMaxRingVolume gives the
	 * device's upper bound for this stream.
	 */
	public synchronized void applyRingVolume(ContentValues contentProfileItem) {
		Integer ring_value = contentProfileItem.getAsInteger("ring_value");
		if (isVolumeSet(contentProfileItem, ring_value)) {
			setRingVolume(ring_value);
		}
	}

	public synchronized void applyNotificationVolume(ContentValues contentProfileItem) {
		Integer noti_value = contentProfileItem.getAsInteger("noti_value");
		if (isVolumeSet(contentProfileItem, noti_value)) {
			setNotificationVolume(noti_value);
		}
	}

	public synchronized void applyMediaVolume(ContentValues contentProfileItem) {
		Integer media_value = contentProfileItem.getAsInteger("media_value");
		if (isVolumeSet(contentProfileItem, media_value)) {
			setMusicVolume(media_value);
		}
	}

	public synchronized void applyAlarmVolume(ContentValues contentProfileItem) {
		Integer alarm_value = contentProfileItem.getAsInteger("alarm_value");
		if (isVolumeSet(contentProfileItem, alarm_value)) {
			setAlarmVolume(alarm_value);
		}
	}

	/**
	 * The display section: brightness, auto-rotation, wallpaper and screen timeout.
	 */
	public synchronized void applyDisplay(ContentValues contentProfileItem) {
		// Each step checks the display section mark by itself, so calling one of them alone still
		// respects "not change".
		applyBrightnessState(contentProfileItem);
		applyAutoRotationState(contentProfileItem);
		applyWallpaper(contentProfileItem);
		applyScreenTimeout(contentProfileItem);
	}

	/**
	 * screen_timeout is stored in seconds, -1 meaning never; 0 (never written) leaves the timeout as
	 * it is, and so does a display section marked "not change".
	 */
	public synchronized void applyScreenTimeout(ContentValues contentProfileItem) {
		Integer timeout = contentProfileItem.getAsInteger("screen_timeout");
		if (timeout != null && timeout.intValue() != 0
				&& !readSectionState(contentProfileItem, "dispaly_state").equals(SettingConstants.noneState)) {
			// Example: 30 is written as 30000 ms and -1 as Integer.MAX_VALUE. Stored values above
			// 2147483 seconds would overflow the int product.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
					timeout.intValue() == -1 ? Integer.MAX_VALUE : timeout.intValue() * 1000);
		}
	}

	public synchronized void applyWifiState(ContentValues contentProfileItem) {
		if (contentProfileItem != null) {
			Integer state = contentProfileItem.getAsInteger("wifi_state");		
			
			// A noneState, null or 0 value does nothing; only the on and off states reach
			// WifiHelper.
			if (state != null && state.equals(SettingConstants.noneState)) {
			}
			else if (state == null || state.equals(0)) {		
			}
			else {
				WifiHelper wifiHelper = WifiHelper.getInstance(context);
				
				// Wi-Fi is switched only when the current state differs from the target, and the
				// toast reports the boolean result of the switch call.
				if (state.equals(SettingConstants.wifiOnState)) {
					if (wifiHelper.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
						
						boolean bEnableWifi = wifiHelper.enableWifi();
						if (bEnableWifi) {
							Toast.makeText(context, context.getText(R.string.str_sys_wifi_open), Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(context, context.getText(R.string.str_sys_wifi_open_faild), Toast.LENGTH_LONG).show();	
						}
						
					}
				}
				else if (state.equals(SettingConstants.wifiOffState)) {
					if (wifiHelper.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
						
						boolean bDisableWifi = wifiHelper.disableWifiIfEnabled();
						if (bDisableWifi) {
							Toast.makeText(context, context.getText(R.string.str_sys_wifi_closed), Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(context, context.getText(R.string.str_sys_wifi_closed_faild), Toast.LENGTH_LONG).show();	
						}
	
					}
				}
			}
		}
	}
	public synchronized void applyBluetoothState(ContentValues contentProfileItem) {
		if (contentProfileItem != null) {
			Integer state = contentProfileItem.getAsInteger("bluetooth_state");

			// Same dispatch as applyWifiState: noneState, null and 0 are ignored.
			if (state != null && state.equals(SettingConstants.noneState)) {
			}
			else if (state == null || state.equals(0)) {		
			}
			else {
				BluetoothState bluetoothHelper = new BluetoothState();
				
				if (state.equals(SettingConstants.bluetoothOnState)) {
					if (!bluetoothHelper.bluetoothAdapter.isEnabled()) {
						
						// BluetoothAdapter.enable returns whether the turn-on request was started,
						// so the success toast means the request was accepted, not that the radio
						// is already on.
						boolean bEnableBluetooth = bluetoothHelper.bluetoothAdapter.isEnabled() ? false : bluetoothHelper.bluetoothAdapter.enable();
						if (bEnableBluetooth) {
							Toast.makeText(context, context.getText(R.string.str_sys_bluetooth_open), Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(context, context.getText(R.string.str_sys_bluetooth_open_faild), Toast.LENGTH_LONG).show();	
						}
						
					}
				}
				else if (state.equals(SettingConstants.bluetoothOffState)) {
					if (bluetoothHelper.bluetoothAdapter.isEnabled()) {
						
						// Disable Bluetooth
						boolean bDisableBluetooth = bluetoothHelper.bluetoothAdapter.isEnabled() ? bluetoothHelper.bluetoothAdapter.disable() : false;
						if (bDisableBluetooth) {
							Toast.makeText(context, context.getText(R.string.str_sys_bluetooth_closed), Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(context, context.getText(R.string.str_sys_bluetooth_closed_faild), Toast.LENGTH_LONG).show();	
						}
	
					}
				}
			}
		}
	}
	public synchronized void applyGpsState(ContentValues contentProfileItem) {
		// Runs only below ICE_CREAM_SANDWICH. apply3gState covers the same profile slot from that
		// level up.
		if (contentProfileItem != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			Integer state = contentProfileItem.getAsInteger("gps_state");
			if (state == null || !state.equals(SettingConstants.noneState)) {
				if (state != null) {  
					// GPS is switched only when its current state differs from the request, and
					// only a successful switch shows a toast. A failure is silent.
					if (state == SettingConstants.gpsOnState && !GpsHelper.isGpsEnabled(context)) {
						boolean bSuc = GpsHelper.enableGps(context);
						if (bSuc) {
							Toast.makeText(context, context.getText(R.string.str_gps_open), Toast.LENGTH_LONG).show();
						}
					}  
					else if (state == SettingConstants.gpsOffState && GpsHelper.isGpsEnabled(context)) {
						boolean bSuc = GpsHelper.disableGps(context);
						if (bSuc) {
							Toast.makeText(context, context.getText(R.string.str_gps_close), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// A missing gps_state is logged as an error and changes nothing.
					Log.e("target", "InvokeGps is failed");
				}
			}
		}
	}
	public synchronized void apply3gState(ContentValues contentProfileItem, Context context) {
		// Runs only at ICE_CREAM_SANDWICH or above. The toasts below use the instance's context,
		// while the switching uses the context argument.
		if (contentProfileItem != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			Integer s3gState = contentProfileItem.getAsInteger("s3g_state");

			if (s3gState == null || !s3gState.equals(SettingConstants.noneState)) {
				// A null or 0 value is logged and changes nothing, as with the Wi-Fi and Bluetooth
				// zero states.
				if (s3gState == null || s3gState.equals(0)) {
					Log.e("s3gState","s3gState=null || s3gState.equals(0)");
				}
				else {
					MobileDataUtils mobileDataUtils = new MobileDataUtils();
					// Because this method runs only at ICE_CREAM_SANDWICH or above, the first
					// clause holds whenever the state is s3gOnState. The switch then goes through
					// MobileDataUtils.setMobileDataEnabled whatever isMobileDataEnabled reports.
					if(((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (s3gState.equals(SettingConstants.s3gOnState))) || (!mobileDataUtils.isMobileDataEnabled(context) && s3gState.equals(SettingConstants.s3gOnState))) {
						boolean is3gOpened = false;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							is3gOpened = MobileDataUtils.setMobileDataEnabled(context, true);
						}
						else {
							// The APN path rewrites the apn and type columns of each carrier APN
							// through ProfileNameMatcher.matchApnType. It counts as success once
							// any APN was visited.
							List<ProfileInfo> apns = mobileDataUtils.getCarrierApns(context);
							ContentValues cv = new ContentValues();
					        ContentResolver resolver = context.getContentResolver();    
					        
					        for (Iterator iterator = apns.iterator(); iterator.hasNext();) {
								ProfileInfo apn = (ProfileInfo) iterator.next();
							
								cv.put("apn",  ProfileNameMatcher.matchApnType(apn.apn));
								cv.put("type", ProfileNameMatcher.matchApnType(apn.type));
								resolver.update(mobileDataUtils.CARRIERS_URI, cv, "_id=?", new String[]{apn.id});
								
								is3gOpened = true;
							}
						}
						
						if (is3gOpened) {
							Toast.makeText(this.context, this.context.getText(R.string.str_sys_3g_open), Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(this.context, this.context.getText(R.string.str_sys_3g_open_failed), Toast.LENGTH_LONG).show();	
						}
					}
					else if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (s3gState.equals(SettingConstants.s3gOffState))) || (s3gState.equals(SettingConstants.s3gOffState) && mobileDataUtils.isMobileDataEnabled(context))) {
						boolean is3gDataDisabled =false; 
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							is3gDataDisabled = MobileDataUtils.setMobileDataEnabled(context, false);
						}
						else {
							List<ProfileInfo> apns = mobileDataUtils.getCarrierApns(context);
							
					        for (Iterator iterator = apns.iterator(); iterator.hasNext();) {
								ProfileInfo apn = (ProfileInfo) iterator.next();
								// APNs whose type already ends with APN_NAME_FILTER are left as
								// they are. The others get the filter appended to the matched apn
								// and type, so a second run does not append it twice.
								if (apn.type == null || !apn.type.endsWith(mobileDataUtils.APN_NAME_FILTER)) {
									ContentValues cv = new ContentValues();
	
									cv.put("apn", ProfileNameMatcher.matchApnType(apn.apn) + mobileDataUtils.APN_NAME_FILTER);
									cv.put("type",  ProfileNameMatcher.matchApnType(apn.type) + mobileDataUtils.APN_NAME_FILTER);
									context.getContentResolver().update(mobileDataUtils.CARRIERS_URI, cv, "_id=?", new String[]{apn.id});
								}
								
								is3gDataDisabled = true;
							}
						}
						if (is3gDataDisabled) {
							Toast.makeText(this.context, this.context.getText(R.string.str_sys_3g_closed), Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(this.context, this.context.getText(R.string.str_sys_3g_closed_failed), Toast.LENGTH_LONG).show();	
						}
					}
				}
			}
		}
	}
	
	public synchronized void applyAutoRotationState(ContentValues contentProfileItem) {
		// For dispaly_state, readSectionState returns only soundOnState or noneState, so only the
		// "not change" mark stops this step.
		Integer displayState = readSectionState(contentProfileItem, "dispaly_state");	
		if (contentProfileItem != null && (displayState == null || !displayState.equals(SettingConstants.noneState))) {
			Integer autoRotationState = contentProfileItem.getAsInteger("auto_rotation_state");
			if (autoRotationState != null) {
				// A value of 1 turns rotation on. Any other non-null value turns it off. Nothing
				// is written when the device already matches.
				if (autoRotationState.intValue() == 1 && !RotationUtil.isAutoRotationEnabled(context)) {
					if (Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1)) {
						Toast.makeText(context, context.getText(R.string.str_auto_rotationt_open), Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(context, context.getText(R.string.str_auto_rotationt_open_faild), Toast.LENGTH_LONG).show();
					}
				}
				else if (autoRotationState.intValue() != 1 && RotationUtil.isAutoRotationEnabled(context)) {
					if (Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
						Toast.makeText(context, context.getText(R.string.str_auto_rotationt_close), Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(context, context.getText(R.string.str_auto_rotationt_close_faild), Toast.LENGTH_LONG).show();
					}
				}
				
			} else {
				Log.e("target", "Invoke autoRotationScreen is failed");
			}
		}
	}

	public synchronized void applyWallpaper(ContentValues contentProfileItem) {
		Integer displayState = readSectionState(contentProfileItem, "dispaly_state");	
		if (contentProfileItem != null && (displayState == null || !displayState.equals(SettingConstants.noneState))) {
			byte[] wallpaperBytes = contentProfileItem.getAsByteArray("bitmap_data");
			// More than two bytes are required; shorter or missing data leaves the current
			// wallpaper in place.
			if (wallpaperBytes != null && wallpaperBytes.length > 2) {

				Bitmap bmp = BitmapFactory.decodeByteArray(wallpaperBytes, 0, wallpaperBytes.length);
				
				try {
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
					// On one API level, or on the one device model named here, a screen of at
					// least 480x800 gets the bitmap scaled to 600x800 before it is set.
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1 || Build.MODEL.equals("GT-I9000")) {			
						DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
						
						if (displayMetrics.widthPixels >= 480 && displayMetrics.heightPixels >= 800) {
							bmp = Bitmap.createScaledBitmap(bmp, 600, 800, true);
						}
					}
					wallpaperManager.setBitmap(bmp);
					Toast.makeText(context, context.getText(R.string.str_wallpaper_change), Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("target", e.getLocalizedMessage());
					Toast.makeText(context, context.getText(R.string.str_wallpaper_change_faild), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	
	public static int getScreenBrightness(Context context) {
		// 255 is returned when the brightness setting does not exist.
		int nOldBrightness = 255;
		try  
        {  
			nOldBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }   
        catch (SettingNotFoundException snfe)   
        {   
        }  
		return nOldBrightness;
	}
	
	/**
	 * Not synchronized, and only the first call's arguments are kept; later callers get that
	 * instance whatever they pass.
	 */
	public static DeviceSettings getInstance(AudioManager audioManager, Context context) {
		if (instance == null) {
			instance = new DeviceSettings(audioManager, context);
		}
		
		return instance;
	}
	
	public static int getScreenTimeout(Context context) {
		// -1 is returned when the timeout setting does not exist.
		int timeoutValue = -1;
		
		try
        {
			timeoutValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			// Converts milliseconds to whole seconds by integer division. For example, 15000 gives
			// 15, and the Integer.MAX_VALUE written for "never" reads back as 2147483, not -1.
			timeoutValue = timeoutValue / 1000;
		}
        catch (SettingNotFoundException snfe)
        {
        }
		
		return timeoutValue;
	}
	
	private void setRingVolume(Integer nRingValue) {
		// FLAG_SHOW_UI shows the system volume panel for each change; the other three stream
		// setters do the same.
		audioManager.setStreamVolume(AudioManager.STREAM_RING, nRingValue, AudioManager.FLAG_SHOW_UI);
	}
	
	private void setNotificationVolume(Integer nNotValue) {
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, nNotValue, AudioManager.FLAG_SHOW_UI);
	}
	
	private void setMusicVolume(Integer nMusicValue) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nMusicValue, AudioManager.FLAG_SHOW_UI);
	}
	
	private void setAlarmVolume(Integer nAlarmValue) {
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, nAlarmValue, AudioManager.FLAG_SHOW_UI);
	}	
	
	private void setNormalModeVibrateOn() {
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
		// Vibration is turned on for both the ringer and notification types so they stay in step
		// with setVibrateEnabled.
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
		
		audioManager.getRingerMode();
	}
	
	private void setNormalModeVibrateOff() {
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
	
		audioManager.getRingerMode();
	}
	
	private void setSilentMode() {
		// Silent mode does not touch the vibrate settings, so whatever applyVibrateState set
		// earlier is kept.
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);			
		audioManager.getRingerMode();
	}
	
	private void setVibrateEnabled(boolean enabled) { 
		if (enabled) {
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);

		}
		else {
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
		}
	}
		
	public final int getRingVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}
	
	public final int getMaxNotificationVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
	}
	
	public final int getNotificationVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	}
	
	public final int getMaxMusicVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public final int getMusicVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public final int getMaxAlarmVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	}
	
	public final int getAlarmVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	}

	public final int getRingerMode() {
		return audioManager.getRingerMode();
	}

	public final int getMaxRingVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	/**
	 * A missing setting counts as off.
	 */
	public final boolean isAutoBrightnessEnabled() {
		try {
			// Any value other than SCREEN_BRIGHTNESS_MODE_AUTOMATIC, including manual, returns
			// false.
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				return true;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean isVibrateOn() {
		boolean flag = false;
		// Only the ringer type decides the result.
		if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON
				|| audioManager
						.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
			// Both VIBRATE_SETTING_ON and VIBRATE_SETTING_ONLY_SILENT count as on; the
			// notification setting is only logged.
			flag = true;
			Log.d("target",
					"(audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) = "
							+ audioManager
									.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)
							+ "\n(audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)) = "
							+ audioManager
									.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)
							+ "\n(audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION)"
							+ audioManager
									.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
		}
		return flag;
	}

	/**
	 * 开启：mode=1;关闭：mode=0
	 * 
	 * @param bStart
	 */
	private void setAutoBrightness(boolean bStart) {
		try {
			// The brightness-mode setting exists only above ECLAIR_MR1, so on older levels this
			// does nothing.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				if (bStart) {
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				} else {
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			}
		} catch (Exception e) {
			Log.e("target",
					"openOrCloseAutoScreenBrightness => "
							+ e.getLocalizedMessage());
		}
	}
	
	public synchronized void applyBrightnessState(ContentValues profile) {
		Integer state = readSectionState(profile, "dispaly_state");
		if (profile != null && (state == null || !state.equals(SettingConstants.noneState))) {
				// Read as a raw Object, so it matches brightnessAutoOnState only when stored with
				// the same boxed type. Any other value falls through to the manual level.
				Object oMode = profile.get("screen_brightness_automatic_state");
				if (SettingConstants.brightnessAutoOnState.equals(oMode) && Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
				{
					setAutoBrightness(true);
				}
				else {
					
					Integer bright = profile.getAsInteger("screen_bright");
					
					if (null != bright &&
					    !bright.equals(SettingConstants.unsetValue))
					{
						// Levels under 20 are raised by 20, so 5 becomes 25 while 20 and above
						// stay as stored.
						if (bright.intValue() < 20) {
							bright = bright.intValue() + 20;
						}
						int brightness = bright.intValue();
		
						// Manual mode is set first so that the level written next is the one in
						// use rather than an automatic level.
						setAutoBrightness(false);
						Settings.System.putInt(context.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, brightness);
					}
				}
			}
		
	}
}
