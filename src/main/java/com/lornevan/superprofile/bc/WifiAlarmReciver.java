/*
 * Drives wifi-based profile switching from broadcasts. A supplicant COMPLETED state, when the app,
 * system and wifi service flags allow it and no calendar or time profile is selected, sends the
 * scan action. The scan action switches wifi on if needed and defers to the fifteen-second action
 * through an alarm; otherwise it reads the connection and scan results and applies the profile
 * mapped to a network. The destroy action cancels that alarm and switches wifi back off when it
 * was off before and no profile was applied. PrefsStore flags carry the state between these
 * broadcasts: operating, checked, the earlier wifi state and profile-enabled.
 */
package com.lornevan.superprofile.bc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.core.ProfileNameChecker;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WifiAlarmReciver extends BroadcastReceiver {

	/**
	 * These fields are filled lazily on the first scan or fifteen broadcast. A null profileDatabase
	 * means none of them has been set yet.
	 */
	private ProfileDatabase2 profileDatabase;

	/**
	 * Wifi state read at the start of each scan or fifteen broadcast, before this receiver changes
	 * anything.
	 */
	private boolean wifiEnabled;
	private WifiHelper wifiController;
	/**
	 * Latest scan list; it is passed to tryConnectScanned, where pickStrongestProfileName sorts
	 * this same list in place.
	 */
	private List scanResults;

	private DeviceSettings audioController;
	private AudioManager audioManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The supplicant branch only logs or sends the scan action. Its action matches none of the
		// checks below, so it ends in the final else and leaves the PrefsStore flags untouched.
		if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
			SupplicantState state = (SupplicantState) intent
					.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			if (state != null) {
				if (state.equals(SupplicantState.DISCONNECTED)) {
					Log.e("target",
							"In WifiAlarmReciver : wifi state -> DISCONNECTED");
				} else if (state.equals(SupplicantState.COMPLETED)) {
					// The scan is requested again only if the app is running, no pass is
					// operating, the system and wifi service flags are on, and neither a calendar
					// nor a time profile is selected.
					if (PrefsStore.isAppRunning(context)) {
						if (!PrefsStore.isOperatingWifiService(context)) {
							if (PrefsStore.isSystemRunning(context)
									&& PrefsStore.isWifiServiceRunning(context)) {
								if (!PrefsStore.isCalendarProfile(context)
										&& !PrefsStore
												.isTimeProfile(context)) {
									context.sendBroadcast(new Intent(
											"broadcast.action.wifi.scan"));
									Log.i("target",
											"In WifiAlarmReciver : wifi state -> COMPLETED ");
								}
							}
						}
					}
				}
			}
		}

		if (action.equals("broadcast.action.wifi.scan")) {
			// In airplane mode the pass stops before any flag below is set; handleAirplaneMode has
			// already cleared the operating and checked flags.
			if (handleAirplaneMode(context)) {
				return;
			}
			// Fills the cached helpers once; later broadcasts on this instance reuse them.
			if (profileDatabase == null) {
				profileDatabase = ProfileDatabase2.getInstance(context);
				wifiController = WifiHelper.getInstance(context);
				audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				audioController = DeviceSettings.getInstance(audioManager,
						context);
			}

			wifiEnabled = wifiController.isWifiEnabled();
			// Marks a pass as operating, which blocks the COMPLETED branch from starting another,
			// and clears profile-enabled until a profile is applied.
			PrefsStore.setWifiServiceOperating(context, true);
			PrefsStore.setProfileEnabled(context, false);
			if (!wifiEnabled) {
				wifiController.enableWifi();
				// Records that wifi was off before this pass. While checked stays true, the
				// destroy action uses this false value to switch wifi back off.
				PrefsStore.setWifiChecked(context, true);
				PrefsStore.setWifiEnableState(context, false);

				// Wifi was off: switch it on and scan again in 15 seconds
				AlarmManager mAlarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// The PendingIntent is kept in a static field so the destroy action can cancel the
				// same alarm. Request code 999995 with FLAG_UPDATE_CURRENT yields a matching
				// PendingIntent each time.
				KeepAppRunService.wifiRescanAlarmIntent = PendingIntent
						.getBroadcast(context, 999995, new Intent(
								"broadcast.action.wifi.scan.fifteen"),
								PendingIntent.FLAG_UPDATE_CURRENT);
				// RTC_WAKEUP wakes the device; the trigger is 1000 * 15 = 15000 ms after the
				// current wall-clock time.
				mAlarmManager.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + 1000 *15,
						KeepAppRunService.wifiRescanAlarmIntent);
				// Returns without the final flag reset, so operating and checked stay true until
				// the fifteen-second pass ends.
				return;
			} else {
				// Wifi was already on, so the results are processed now. wifiEnableState is true,
				// which keeps the destroy action from switching wifi off.
				PrefsStore.setWifiChecked(context, true);
				PrefsStore.setWifiEnableState(context, true);
				onWifiScanResult(context, wifiEnabled, wifiController);
			}
		} else if (action.equals("broadcast.action.wifi.scan.fifteen")) {
			Log.d("target",
					" In WifiAlarmReciver: BROADCAST_ACTOIN_WIFI_ALARM_RECIVER_START_SCAN_AFTER_15");
			if (profileDatabase == null) {
				profileDatabase = ProfileDatabase2.getInstance(context);
				wifiController = WifiHelper.getInstance(context);
				audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				audioController = DeviceSettings.getInstance(audioManager,
						context);
			}
			// Nothing switches wifi on here. If wifi is still off, onWifiScanResult does nothing
			// and the pass just ends with the flag reset.
			wifiEnabled = wifiController.isWifiEnabled();
			onWifiScanResult(context, wifiEnabled, wifiController);
		} else if (action.equals("broadcast.action.wifi.scan.destroy")) {
			AlarmManager mAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The static field is null if no alarm was set from this process; rebuilding a
			// matching PendingIntent lets cancel still hit an alarm set earlier.
			if (KeepAppRunService.wifiRescanAlarmIntent == null) {
				KeepAppRunService.wifiRescanAlarmIntent = PendingIntent
						.getBroadcast(context, 999995, new Intent(
								"broadcast.action.wifi.scan.fifteen"),
								PendingIntent.FLAG_UPDATE_CURRENT);
			}
			mAlarmManager.cancel(KeepAppRunService.wifiRescanAlarmIntent);

			// Wifi is switched off only when a pass has checked the state, wifi was off before
			// that pass, and no profile was applied.
			if (PrefsStore.hasCheckedWifiState(context)) {
				if (!PrefsStore.isWifiEnableState(context)) {
					if (!PrefsStore.isProfileEnabled(context)) {
						if (wifiController == null)
							wifiController = WifiHelper.getInstance(context);
						wifiController.disableWifi();
					}
				}
			}
		} else {
			return;
		}
		// The wifi-on scan path, the fifteen path and destroy all end here, clearing the flags set
		// for the pass.
		PrefsStore.setProfileEnabled(context, false);
		PrefsStore.setWifiServiceOperating(context, false);
		PrefsStore.setWifiChecked(context, false);
	}

	/**
	 * Acts only while wifi is on and no calendar or time profile is selected. It first tries the
	 * profile mapped to the connected network, then falls back to tryConnectScanned and finally to
	 * restoreOnBoot.
	 */
	private synchronized void onWifiScanResult(Context context,
			boolean wifiEnabledState, WifiHelper wifiHelper) {

		if (wifiHelper.isWifiEnabled())
			if (!PrefsStore.isCalendarProfile(context))
				if (!PrefsStore.isTimeProfile(context)) {
					// Set before any profile is applied, so a destroy arriving during the pass
					// leaves wifi on; onReceive clears it again afterwards.
					PrefsStore.setProfileEnabled(context, true);
					// Reads profileDatabase, so this method must run after onReceive has filled
					// the cached fields.
					Log.i("target", "In WifiAlarmReciver: "
							+ "\nReality wifi state :  " + wifiEnabledState
							+ "\nwifiEnableState: "
							+ PrefsStore.isWifiEnableState(context)
							+ "\nCurrentRunProfileName = "
							+ profileDatabase.getActiveProfileName()
							+ "\nlastWifiName = "
							+ PrefsStore.getLastWifiName(context));

					// Refreshes the helper's info before the scan results and the connection are
					// read.
					wifiHelper.refreshWifiInfo();
					scanResults = wifiHelper.getScanResults();
					// The loop only logs SSIDs; a null or empty list is passed on unchanged to the
					// fallback.
					if (scanResults != null && scanResults.size() != 0) {
						Iterator<ScanResult> iterator = scanResults
								.iterator();
						while (iterator.hasNext()) {
							ScanResult result = iterator
									.next();
							Log.i("target",
									"  Scan list = " + result.SSID);
						}
					} else {
						Log.e("target",
								"ScanResult list is null !!!!!!!!!");
					}
					WifiInfo winfo = wifiHelper.getConnectionInfo();

					ProfileManager pmanager = ProfileManager
							.getInstance(context);
					// A connected network with a mapped profile wins over anything scanned, and
					// its name is stored as the invoked wifi name.
					if ((winfo != null) && (WifiHelper.getSsid(winfo) != null)) {
						String wifiName = WifiHelper.getSsid(winfo);
						String profileName = profileDatabase
								.getProfileNameForWifi(wifiName);
						if (!ProfileNameChecker.isBlank(profileName)) {
							PrefsStore.setInvokedWifiName(context,
									wifiName);
							// If applying fails, only the wifi-profile flag is cleared and no
							// fallback is tried.
							if (!pmanager.applyProfileByName(context,
									profileName, wifiHelper)) {
								PrefsStore.setWifiProfile(context,
										false);
							}
						} else {
							// The connected network has no profile, so the scanned networks are
							// tried, preferring the last invoked one; the boot profile is restored
							// if none applies.
							if (!tryConnectScanned(
									context,
									scanResults,
									profileDatabase,
									PrefsStore.getInvokedWifiName(context),
									wifiHelper)) {
								pmanager.restoreOnBoot(context,
										wifiHelper);
							}
						}
					} else {
						// With no connection info or SSID, the same scanned-network fallback is
						// used.
						if (!tryConnectScanned(
								context,
								scanResults,
								profileDatabase,
								PrefsStore.getInvokedWifiName(context),
								wifiHelper)) {
							pmanager.restoreOnBoot(context,
									wifiHelper);
						}
					}
				}
	}

	/**
	 * Returns true when airplane mode is on, after broadcasting the cancel action and clearing the
	 * operating and checked flags. If the setting is missing, it does the same cleanup but returns
	 * false, so the scan continues.
	 */
	private static boolean handleAirplaneMode(Context context) {
		try {
			int airplaneOn = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON);
			// Any nonzero value counts as airplane mode on.
			if (airplaneOn != 0) {
				Log.d("target", "flymode is opened .");

				context.sendBroadcast(new Intent(
						SettingConstants.cancelCheckWifiValidAction));

				PrefsStore.setWifiServiceOperating(context, false);
				PrefsStore.setWifiChecked(context, false);
				return true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			context.sendBroadcast(new Intent(
					SettingConstants.cancelCheckWifiValidAction));
			PrefsStore.setWifiServiceOperating(context, false);
			PrefsStore.setWifiChecked(context, false);
		}
		return false;
	}

	/**
	 * Returns true only when a profile was applied. With no scan results it switches wifi off if
	 * it was off before the pass. Given a last invoked name, it applies that network's profile
	 * when the network is in the scan; otherwise, or when that network has no profile, it uses the
	 * strongest scanned network that has one.
	 */
	private static boolean tryConnectScanned(Context context,
			List scanResList, ProfileDatabase2 dbHelper, String lastWifiName,
			WifiHelper wifiController) {
		if (scanResList == null || scanResList.size() == 0) {
			if (!PrefsStore.isWifiEnableState(context)) {
				wifiController.disableWifi();
			}
			return false;
		} else {
			ProfileManager manager = ProfileManager.getInstance(context);
			if (lastWifiName != null) {
				boolean isScanned = false;
				if (scanResList != null && scanResList.size() != 0) {
					Iterator<ScanResult> iterator = scanResList.iterator();
					while (iterator.hasNext()) {
						ScanResult result = iterator.next();
						Log.d("target",
								"wifiservice scan wifiName = "
										+ result.SSID);
						// SSID matching is exact and case-sensitive; a last name Office does not
						// match office.
						if (result.SSID.equals(lastWifiName)) {
							isScanned = true;
							break;
						}
					}
					// A last name missing from this scan is forgotten, so later passes fall back
					// to the strongest signal.
					if (!isScanned) {
						PrefsStore.setInvokedWifiName(context, "");
					}
				}
				if (isScanned) {
					// lastWifiName有效时，应用lastWifiName,没有，则找信号最优的
					String profileName = dbHelper
							.getProfileNameForWifi(lastWifiName);
					// An empty name means the network has no profile; pickStrongestProfileName
					// follows the same convention.
					if (!profileName.equals("")) {
						if (manager.applyProfileByName(context, profileName,
								wifiController)) {
							return true;
						}
					} else {
						// This call also overwrites the invoked wifi name with the chosen SSID, or
						// clears it if none has a profile.
						profileName = pickStrongestProfileName(context, scanResList,
								dbHelper);

						// No scanned network has a profile, so wifi is switched back off if it was
						// off before this pass.
						if ((profileName == null) || (profileName.equals(""))) {
							if (!PrefsStore.isWifiEnableState(context)) {
								wifiController.disableWifi();
							}
							return false;
						}
						if (manager.applyProfileByName(context, profileName,
								wifiController)) {
							return true;
						}
					}
				} else {
					String profileName = pickStrongestProfileName(context,
							scanResList, dbHelper);
					if ((profileName == null) || (profileName.equals(""))) {
						if (!PrefsStore.isWifiEnableState(context)) {
							wifiController.disableWifi();
						}
						return false;
					}
					if (manager.applyProfileByName(context, profileName,
							wifiController)) {
						return true;
					}
				}
			} else {
				// No network is remembered, so only the strongest mapped network is considered.
				String profileName = pickStrongestProfileName(context, scanResList,
						dbHelper);
				if ((profileName == null) || (profileName.equals(""))) {
					if (!PrefsStore.isWifiEnableState(context)) {
						wifiController.disableWifi();
					}
				} else {
					if (manager.applyProfileByName(context, profileName,
							wifiController)) {
						return true;
					}
				}
			}
		}
		// Reached when applyProfileByName fails or when no profile could be found.
		return false;
	}

	// Looks up profiles for the scanned networks from the strongest signal down
	// and remembers the first network that has one
	private static String pickStrongestProfileName(Context context,
			List scanResList, ProfileDatabase2 dbHelper) {
		// An empty list clears the invoked name and returns null.
		if (scanResList == null || scanResList.size() == 0) {
			scanResList = null;
			PrefsStore.setInvokedWifiName(context, "");
			return null;
		}

		// Sorts the caller's list in place by ascending level, so the loop walks from the end to
		// visit the strongest first; for example, levels -80, -50, -65 sort to -80, -65, -50, and
		// -50 is checked first.
		Collections.sort(scanResList, new ScanResultLevelComparator());
		if (!(scanResList == null || scanResList.size() == 0)) {

			int size = scanResList.size();
			ScanResult scan;

			String profileName = null;
			boolean isProfileExisting = false;
			for (int i = size - 1; i >= 0; i--) {
				scan = (ScanResult) scanResList.get(i);
				profileName = dbHelper.getProfileNameForWifi(scan.SSID);
				if (!(profileName).equals("")) {
					isProfileExisting = true;
					PrefsStore.setInvokedWifiName(context, scan.SSID);
					break;
				}
			}
			// With no match, the returned name is the empty one from the last lookup, on the
			// weakest network, and callers treat it as none.
			if (!isProfileExisting) {
				PrefsStore.setInvokedWifiName(context, "");
			}
			return profileName;
		}
		PrefsStore.setInvokedWifiName(context, "");
		return null;
	}
}
