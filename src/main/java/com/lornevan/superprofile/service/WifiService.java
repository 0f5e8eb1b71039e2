/*
 * Picks and applies a device profile from the Wi-Fi network the device is connected to or can see.
 * onStart calls applyWifiState, which stops when airplane mode is on. Otherwise, if Wi-Fi is off
 * it turns it on and defers the work by 16 seconds, and if Wi-Fi is on it calls onWifiStateChanged
 * at once. That method uses the profile bound to the connected SSID, then searches the scan
 * results through selectProfileForScan, and finally falls back to loadDefaultProfile. PrefsStore's
 * wifi-enable state records whether Wi-Fi was off beforehand, so each path can switch it off
 * again.
 */
package com.lornevan.superprofile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.MainActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileNameChecker;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WifiService extends Service{
	
	WifiHelper wifiController;
	private AudioManager audioManager;
	private List scanResults;
	/**
	 * Holds what applyWifiState read before it turned Wi-Fi on; switchToProfile sends
	 * checkWifiValidAction only when this is true.
	 */
	boolean wifiEnabled;
	/**
	 * True while this service has turned Wi-Fi on and is still waiting for the deferred task;
	 * onDestroy reads it to decide whether to switch Wi-Fi back off.
	 */
	boolean waitingForWifi;
	/**
	 * Holds the delayed follow-up so that a later start or onDestroy can cancel it.
	 */
	private Handler handler;
	private Runnable timeoutRunnable;
	private DeviceSettings ringerController;
	private ProfileDatabase2 profileDatabase;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		setForeground(true);
		
		Log.i("target", "In WifiService:  onCreate()");
		
		profileDatabase = ProfileDatabase2.getInstance(this);

		wifiController = WifiHelper.getInstance(this);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		ringerController = DeviceSettings.getInstance(audioManager, this);
		
		wifiEnabled = false;
	}

	@Override
	public void onDestroy() {
		
		Log.e("target", "<<<<<<<<<<<<<<<<<<In WifiService:  WifiService onDestroy()>>>>>>>>>>>>>>>>>>");
		
		// Cancels the pending 16-second task so it cannot run against a destroyed service.
		if(handler != null && timeoutRunnable != null){
			
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
		
		// Wi-Fi was off and this service turned it on but never finished, so the earlier off state
		// is restored.
		if (waitingForWifi && !wifiEnabled) {
			
			wifiController.disableWifi();// ensure wifi is disabled at the end of this.
		}

		PrefsStore.setWifiServiceOperating(this, false);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		Log.i("target", "In WifiService:  onStart()");
		
		// Reset on every start, before applyWifiState reads the real Wi-Fi state again.
		wifiEnabled = false;
		
		PrefsStore.setWifiServiceOperating(this, true);
		applyWifiState();
	}

	//wifi开启：切换配置文件
	public final synchronized void onWifiStateChanged(boolean wifiEnabledState) {
		
		 // When Wi-Fi is actually off, no profile is chosen, and Wi-Fi is switched off only when
		 // the caller passed false.
		 if (!wifiController.isWifiEnabled()) {
		
			 if (!wifiEnabledState) {
				
				wifiController.disableWifi();
			 }
		 
		} else {
			
			Log.i("target", "In WifiServie: " 
							+ "\nReality wifi state :  " +wifiEnabledState
							+ "\nwifiEnableState: " + PrefsStore.isWifiEnableState(this)
							+ "\nCurrentRunProfileName = " + profileDatabase.getActiveProfileName()
							+ "\nlastWifiName = " + PrefsStore.getLastWifiName(this));

			// Refreshes before reading, so the scan list and connection info reflect the current
			// radio state.
			wifiController.refreshWifiInfo();
			scanResults = wifiController.getScanResults();
			if (scanResults == null || scanResults.size() == 0) {
				
				Log.e("target", "ScanResult list is null !!!!!!!!!");
				
			} else {
				
				Iterator iterator = scanResults.iterator();
				while (iterator.hasNext()) {
				
					Log.i("target", "  Scan list = " + ((ScanResult) iterator.next()).SSID);
				}
			}
			
			WifiInfo connectionInfo = wifiController.getConnectionInfo();
			// No connection or no SSID means the device is not joined to a network, so the choice
			// comes from visible networks, starting with the SSID stored earlier.
			if (connectionInfo == null || WifiHelper.getSsid(connectionInfo) == null) {
				
				// selectProfileForScan returns false both when no network matches and when a
				// switch fails, and both cases fall back to the default profile.
				if (!selectProfileForScan(scanResults, profileDatabase, PrefsStore.getInvokedWifiName(this))) {
					
					loadDefaultProfile();
					PrefsStore.setWifiProfile(this, false);// currentWifiProfile
									
				} else {
				
					PrefsStore.setWifiProfile(this, true);// currentWifiProfile
				}
			
			} else {
			
				String currentWifiName = WifiHelper.getSsid(connectionInfo);
				String profileName = profileDatabase.getProfileNameForWifi(currentWifiName);

				// A non-blank name means the connected SSID has a bound profile, which wins over
				// the scan list.
				if (!ProfileNameChecker.isBlank(profileName)) {

					//当设备与WiFi连接的时候，不需要查看scanResult中是否有InvokedWifiName，更不需要知道当前InvokedWifiName是谁
					PrefsStore.setInvokedWifiName(this, currentWifiName);
					// switchToProfile already sets the wifi-profile flag to true, so this result
					// decides the flag's final value.
					if (!switchToProfile(profileName)) {
					
						PrefsStore.setWifiProfile(this, false);// currentWifiProfile
					
					} else {
					
						PrefsStore.setWifiProfile(this, true);// currentWifiProfile
					}

				} else {

					if (!selectProfileForScan(scanResults, profileDatabase, PrefsStore.getInvokedWifiName(this))) {
						
						loadDefaultProfile();
						PrefsStore.setWifiProfile(this, false);// currentWifiProfile
											
					} else {
					
						PrefsStore.setWifiProfile(this, true);// currentWifiProfile
					}
				}
			}
		}
	}
	
	/**
	 * Returns the profile bound to the first SSID, walking the sorted list from its end, that has
	 * one, and stores that SSID as the invoked name. It returns null for an empty list; when
	 * nothing matches, it returns the lookup result for the list's first element and clears the
	 * stored name.
	 */
	private static String findSavedProfileName(Context context, List scanList, ProfileDatabase2 sourceDatabase) {
		
		String profileName = null;
		// Collections.sort works in place, so the caller's scan list is reordered too.
		scanList = sortScanResults(scanList);

		if (scanList == null || scanList.size() == 0) {
	
			PrefsStore.setInvokedWifiName(context, "");
			
		} else {
			
			boolean found = false;
			int length = scanList.size();
	
			for (int i = length - 1; i >= 0; i--) {
	
				ScanResult scanResult = (ScanResult) scanList.get(i);
				profileName = sourceDatabase.getProfileNameForWifi(scanResult.SSID);
				
				// Expects getProfileNameForWifi to return an empty string rather than null for an
				// unknown SSID, because equals is called on the result.
				if (!profileName.equals("")) {
					
					found = true;
					
					PrefsStore.setInvokedWifiName(context, scanResult.SSID);
	
					return profileName;
				}
			}
			
			if(!found){
				
				PrefsStore.setInvokedWifiName(context, "");
			}
		}
		
		return profileName;
	}

	
	/**
	 * Returns null for a null or empty list, and otherwise the same list, sorted in place by
	 * ScanLevelComparator.
	 */
	public static List sortScanResults(List list) {

		if (list == null || list.size() == 0) {

			return null;

		} else {
			
			Collections.sort(list, new ScanLevelComparator());
		}
		
		return list;
	}
	
	// picks a profile from the scan results when no profile is bound to the connected network
	private boolean selectProfileForScan(List srcScanList, ProfileDatabase2 sourceDatabase, String invokedWifiName) {
				
		boolean validWifi = false;
				
		// With nothing in range, Wi-Fi is switched off again if it was off before this service
		// ran.
		if(srcScanList == null || srcScanList.size() == 0){
			
			if (!PrefsStore.isWifiEnableState(this)) {

				wifiController.disableWifi();
			}

			return false;
		}
		
		// The stored SSID is tried first, but only while it still appears in the current scan;
		// otherwise the stored name is cleared.
		if(invokedWifiName != null){
			
			validWifi = false;
			
			//查看预存储的无线名称是否还存在于scan list中
			if (srcScanList == null || srcScanList.size() == 0) {
				
			} else {

				Iterator iterator = srcScanList.iterator();
				while (iterator.hasNext()) {

					ScanResult result = (ScanResult) iterator.next();
					Log.d("target", "wifiservice scan wifiName = " + result.SSID);
					if (result.SSID.equals(invokedWifiName)) {

						validWifi = true;
						break;
					}

					validWifi = false;
				}

				if (!validWifi) {

					PrefsStore.setInvokedWifiName(this, "");
				}
			}
			
			// If the stored SSID's profile fails to switch, control falls through to return false
			// without searching other networks.
			if(validWifi == true){
				
				String profileName = sourceDatabase.getProfileNameForWifi(invokedWifiName);
				if(!profileName.equals("")){
					
					if(switchToProfile(profileName)){
						
						return true;
					}
					
				} else {
				
					// The stored SSID is in range but has no bound profile, so the whole scan list
					// is searched instead.
					String savedProfileName = findSavedProfileName(this, srcScanList, sourceDatabase);
					if (savedProfileName == null || savedProfileName.equals("")) {
					
						if (!PrefsStore.isWifiEnableState(this)) {
					
							wifiController.disableWifi();
						}
					
						return false;
					}
				
					if (switchToProfile(savedProfileName)) {
					
						return true;
					}
				}
				
			} else {
				
				String savedProfileName = findSavedProfileName(this, srcScanList, sourceDatabase);
				if (savedProfileName == null || savedProfileName.equals("")) {

					if (!PrefsStore.isWifiEnableState(this)) {

						wifiController.disableWifi();
					}

					return false;
				}

				if (switchToProfile(savedProfileName)) {
				
					return true;
				}
			}
			
		} else {
		
			String savedProfileName = findSavedProfileName(this, srcScanList, sourceDatabase);
			if (savedProfileName == null
					|| savedProfileName.equals("")) {
			
				if (!PrefsStore.isWifiEnableState(this)) {
			
					wifiController.disableWifi();
				}
			
				return false;
			}
		
			if (switchToProfile(savedProfileName)) {
			
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Resets the manual, calendar and time selections and marks a Wi-Fi profile as active before
	 * checking the name, so those flags change even when this method returns false.
	 */
	private boolean switchToProfile(String profileName) {
		
		PrefsStore.setManual(this, false);
		PrefsStore.clearCalendarProfile(this);
		PrefsStore.clearTimeProfile(this);
		PrefsStore.setWifiProfile(this, true);

		// A blank name or unknown profile returns false, after turning Wi-Fi back off if it was
		// off before this service ran.
		if (ProfileNameChecker.isBlank(profileName)) {

			if (!PrefsStore.isWifiEnableState(this)) {

				wifiController.disableWifi();
			}

			return false;
		}

		if (!profileDatabase.hasProfile(profileName)) {

			if (!PrefsStore.isWifiEnableState(this)) {

				wifiController.disableWifi();
			}

			Log.e("target", "profile name is not exist !!!");
			return false;
		}

		// Settings are applied only on a real change; re-selecting the active profile changes
		// nothing on the device.
		if (!profileDatabase.isProfileActiveByName(profileName)) {

			StringBuffer message = new StringBuffer();
			message.append(getText(R.string.str_sys_switch_profile)).append(" \"" + profileName+ "\" ");

			showNotification(message.toString());
			showToast(message.toString());

			ContentValues activeProfile = profileDatabase.getActiveProfile();
			// Any current profile is deactivated before the new one is activated, so at most one
			// stays active.
			if (activeProfile != null) {

				profileDatabase.clearActiveProfile();
			}

			profileDatabase.activateProfile(profileName);

			ContentValues wifiProfileItem = profileDatabase.getProfileByName(profileName);

			// Each setting of the stored profile is pushed to the device in turn, starting with
			// Wi-Fi and ending with the screen timeout.
			ringerController.applyWifiState(wifiProfileItem);
			ringerController.apply3gState(wifiProfileItem, this);
			ringerController.applyBluetoothState(wifiProfileItem);
			ringerController.applySoundState(wifiProfileItem);
			ringerController.applyBrightnessState(wifiProfileItem);
			ringerController.applyGpsState(wifiProfileItem);
			ringerController .applyAutoRotationState(wifiProfileItem);
			ringerController.applyWallpaper(wifiProfileItem);
			ringerController.applyScreenTimeout(wifiProfileItem);

		} else {
			
			// The profile is already active, so the only remaining step is to switch off Wi-Fi if
			// this service turned it on.
			if (!PrefsStore.isWifiEnableState(this)) {

				wifiController.disableWifi();
			}
		}

		// These broadcasts go out on every successful path, whether or not the profile changed.
		sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
		sendBroadcast(new Intent("com.lornevan.superprofile.WifiActivity"));
		if(wifiEnabled){
			
			sendBroadcast(new Intent(SettingConstants.checkWifiValidAction));
		}

		return true;
	}

	/**
	 * Applies the saved default profile, or "Normal" when no default is saved or the saved name is
	 * not in the database. When the target is already active, it only restores Wi-Fi and notifies
	 * WifiActivity. Every path ends by cancelling the validity check and announcing the profile
	 * change.
	 */
	private void loadDefaultProfile() {

		PrefsStore.setManual(this, false);
		PrefsStore.clearCalendarProfile(this);
		PrefsStore.clearTimeProfile(this);

		// The shared preferences may not be set yet if this service runs first, so they are loaded
		// here and then reused through the static field.
		if(KeepAppRunService.preferences == null){
			
			KeepAppRunService.preferences = getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
		}
		
		String defaultProfileName = KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "");
		
		// An empty saved name, or one with no matching profile, selects the "Normal" branch.
		if(defaultProfileName.equals("") || !profileDatabase.hasProfile(defaultProfileName)){
		
			if (profileDatabase.isProfileActiveByName("Normal")) {

				if (!PrefsStore.isWifiEnableState(this)) {

					wifiController.disableWifi();
				}

				Intent wifiIntent = new Intent();
				wifiIntent.setAction("com.lornevan.superprofile.WifiActivity");
				sendBroadcast(wifiIntent);

			} else {
			
				showNotification((String) getText(R.string.str_sys_load_defaultprofile));
				showToast((String) getText(R.string.str_sys_load_defaultprofile));
						
				ContentValues activeProfile = profileDatabase.getActiveProfile();
				if (activeProfile != null) {
					
					profileDatabase.clearActiveProfile();
				}
	
				profileDatabase.activateProfile("Normal");
				
				ContentValues wifiProfileItem = profileDatabase.getProfileByName("Normal");
	
				ringerController.applyWifiState(wifiProfileItem);
				ringerController.apply3gState(wifiProfileItem, this.getBaseContext());
				ringerController.applyBluetoothState(wifiProfileItem);
				ringerController.applySoundState(wifiProfileItem);
				ringerController.applyBrightnessState(wifiProfileItem);
				ringerController.applyGpsState(wifiProfileItem);
				ringerController.applyAutoRotationState(wifiProfileItem);
				ringerController.applyWallpaper(wifiProfileItem);
				ringerController.applyScreenTimeout(wifiProfileItem);
	
				Intent wifiIntent = new Intent();
				wifiIntent.setAction("com.lornevan.superprofile.WifiActivity");
				sendBroadcast(wifiIntent);
			}
			
		} else {
			
			if (profileDatabase.isProfileActiveByName(defaultProfileName)) {

				if (!PrefsStore.isWifiEnableState(this)) {

					wifiController.disableWifi();
				}

				Intent wifiIntent = new Intent();
				wifiIntent.setAction("com.lornevan.superprofile.WifiActivity");
				sendBroadcast(wifiIntent);
			
			} else {
				
				showNotification((String) getText(R.string.str_sys_load_defaultprofile));
				showToast((String) getText(R.string.str_sys_load_defaultprofile));
										
				ContentValues activeProfile = profileDatabase.getActiveProfile();
				if (activeProfile != null) {
					
					profileDatabase.clearActiveProfile();
				}

				profileDatabase.activateProfile(defaultProfileName);
				
				ContentValues wifiProfileItem = profileDatabase.getProfileByName(defaultProfileName);

				ringerController.applyWifiState(wifiProfileItem);
				ringerController.apply3gState(wifiProfileItem, this);
				ringerController.applyBluetoothState(wifiProfileItem);
				ringerController.applySoundState(wifiProfileItem);
				ringerController.applyBrightnessState(wifiProfileItem);
				ringerController.applyGpsState(wifiProfileItem);
				ringerController.applyAutoRotationState(wifiProfileItem);
				ringerController.applyWallpaper(wifiProfileItem);
				ringerController.applyScreenTimeout(wifiProfileItem);

				Intent wifiIntent = new Intent();
				wifiIntent.setAction("com.lornevan.superprofile.WifiActivity");
				sendBroadcast(wifiIntent);
			}
		}
		
		sendBroadcast(new Intent(SettingConstants.cancelCheckWifiValidAction));
		sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
	}
	
	/**
	 * Uses the fixed notification id 0, so each new message replaces the previous one; tapping it
	 * opens MainActivity with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	private void showNotification(String message) {

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
		
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(WifiService.this, getText(R.string.app_name), message, pendingIntent);
		
		notificationManager.notify(0, notification);
	}
	
	private void showToast(String message) {
		
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Entry point from onStart. When airplane mode is on or its setting cannot be read, it cancels
	 * the Wi-Fi validity check and clears the operating flag. Otherwise it either enables Wi-Fi
	 * and defers the work, or runs onWifiStateChanged directly.
	 */
	synchronized void applyWifiState(){
		
		try {
			
			// getInt throws SettingNotFoundException when the setting is absent, which is handled
			// in the same way as airplane mode being on.
			int airplaneMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
			if(airplaneMode == 0){//已关闭飞行模式
				
			} else {
				
				Log.d("target", "flymode is opened .");
				
				Intent intent = new Intent();
				intent.setAction(SettingConstants.cancelCheckWifiValidAction);
				sendBroadcast(intent);
				
				PrefsStore.setWifiServiceOperating(this, false);
				return;
			}
			
		} catch (Settings.SettingNotFoundException e) {
			
			e.printStackTrace();
			Log.d("target", "In WifiService :"+ e.getLocalizedMessage());
			
			Intent intent = new Intent();
			intent.setAction(SettingConstants.cancelCheckWifiValidAction);
			sendBroadcast(intent);
			
			PrefsStore.setWifiServiceOperating(this, false);
			return;
		}
		
		waitingForWifi = false;

		wifiEnabled = wifiController.isWifiEnabled();
		if (!wifiEnabled) {

			// Records that Wi-Fi was off beforehand; the later checks read this to switch it off
			// again.
			PrefsStore.setWifiEnableState(this, false);// wifiEnableState
			wifiController.enableWifi();

			waitingForWifi = true;

			/*
			 * if Wifi is disabled, enable it and run the follow-up task after 16 seconds
			 */
			if (handler != null) {
				// Drops any earlier pending task so that repeated starts leave only one follow-up
				// queued.
				handler.removeCallbacks(timeoutRunnable);
			}
			handler = null;
			handler = new Handler();
			timeoutRunnable = new WifiStateTask(this);
			// A new WifiStateTask, built with this service, runs after 16 × 1000 = 16000 ms,
			// giving the radio time to come up.
			handler.postDelayed(timeoutRunnable, 16 * 1000);

		} else {
			
			// Set only for the duration of the synchronous call, so onDestroy never sees it set on
			// this path.
			waitingForWifi = true;
			
			PrefsStore.setWifiEnableState(this, true);// wifiEnableState
			onWifiStateChanged(wifiEnabled);

			waitingForWifi = false;
			
			Log.d("target", "The last =>> SettingConstants.wifiEnableState: " + wifiController.isWifiEnabled());
			
			// The operating flag is cleared here only on the immediate path; on the deferred path
			// it stays set, and onDestroy clears it.
			PrefsStore.setWifiServiceOperating(this, false);
		}
	}
}
