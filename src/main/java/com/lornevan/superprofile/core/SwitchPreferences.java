/*
 * Saves an on/off switch as a boolean, committed synchronously, in one of four preference stores
 * chosen by flag. Flag 1 writes to the "schedule" file and flag 2 to the "Time" file. Flag 3
 * writes to the preferences1.2.7 file under wifiEnableKey, and flag 4 writes to
 * KeepAppRunService.preferences under autoTriggerKey. Any other flag returns without writing.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.service.KeepAppRunService;

public final class SwitchPreferences {

	public static void saveSwitchState(Context context, int flag, boolean state) {
		// only flags 1 to 4 have a preference to store
		if (flag < 1 || flag > 4) {
			return;
		}
		// Flag 4 uses the shared static field rather than opening a file, so that field must
		// already hold a SharedPreferences when this runs.
		SharedPreferences sp =
			flag == 1 ? context.getSharedPreferences(
					"schedule", Context.MODE_PRIVATE) :
			flag == 2 ? context.getSharedPreferences(
					"Time", Context.MODE_PRIVATE) :
			flag == 3 ? context.getSharedPreferences(
					"preferences1.2.7", Context.MODE_PRIVATE) : 
			KeepAppRunService.preferences;
				
			SharedPreferences.Editor editor = sp.edit();
			if (flag == 1) {
				editor.putBoolean("endale_state", state);
			} else if (flag == 2) {
				editor.putBoolean("enable_state", state);
			}else if (flag == 3) {
				editor.putBoolean(SettingConstants.wifiEnableKey, state);
			}else if (flag == 4) {
				editor.putBoolean(SettingConstants.autoTriggerKey, state);
			}
			
			editor.commit();
	}
}
