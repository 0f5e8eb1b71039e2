/*
 * Runnable that reads the saved schedule, time and Wi-Fi trigger states, copies them into
 * PrefsStore and then sends one of two broadcasts. The start-all-services action is sent when the
 * auto-trigger key is set, and the profile-invoke action is sent otherwise. The Time switch
 * preference is rewritten only when it disagrees with PrefsStore's time-alarm flag.
 */
package com.lornevan.superprofile;

import android.content.Context;
import android.content.Intent;

import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.SwitchPreferences;
import com.lornevan.superprofile.service.KeepAppRunService;

final class MainStateSyncTask implements Runnable {
	private MainActivity main;

	MainStateSyncTask(MainActivity main) {
		this.main = main;
	}

	@Override
	public final void run() {
		// Reads key endale_state from the schedule preferences, which gives false when the key is
		// absent.
		boolean scheduleAlarmRunning = main.getSharedPreferences("schedule",
				Context.MODE_PRIVATE).getBoolean("endale_state", false);
		main.getSharedPreferences("schedule", Context.MODE_PRIVATE).edit().commit();

		boolean preferenceState = main
				.getSharedPreferences("Time", Context.MODE_PRIVATE).getBoolean(
						"enable_state", false);
		boolean timeAlarmRunning = PrefsStore.isTimeAlarmRunning(main);
		// PrefsStore's flag wins here, so switch 2 is saved with that value only when the Time
		// preference differs.
		if (timeAlarmRunning != preferenceState) {
			SwitchPreferences.saveSwitchState(main, 2, timeAlarmRunning);
		}

		// KeepAppRunService.preferences is a static field and must be set before run is called, or
		// these reads throw.
		boolean wifiServiceRunning = KeepAppRunService.preferences.getBoolean(
				SettingConstants.wifiEnableKey, false);
		boolean autoTriggerEnabled = KeepAppRunService.preferences.getBoolean(
				SettingConstants.autoTriggerKey, false);

		PrefsStore.setScheduleAlarmRunning(main, scheduleAlarmRunning);
		PrefsStore.setTimeAlarmRunning(main, timeAlarmRunning);
		PrefsStore.setWifiServiceRunning(main, wifiServiceRunning);

		if (autoTriggerEnabled) {
			Intent autoTriggerIntent = new Intent(
					SettingConstants.startAllServiceAction);

			main.sendBroadcast(autoTriggerIntent);
		} else {
			Intent profileInvokeIntent = new Intent(
					SettingConstants.profileInvokeAction);

			main.sendBroadcast(profileInvokeIntent);
		}
	}
}
