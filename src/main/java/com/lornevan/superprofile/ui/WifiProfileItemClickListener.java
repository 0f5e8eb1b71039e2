/*
 * Handles picking a profile for a wifi network from a list inside an AlertDialog: it writes the
 * choice to the wifi_state table keyed by the network's ssid, shows a shortened label, and may
 * apply the profile at once. Applying happens only when the system and wifi service run, mode is
 * automatic, no calendar or time trigger holds a stored profile id, and the ssid is the owner's
 * current one. Afterwards rows with a null profile_id are deleted, the activity's wifi list is
 * refreshed and the dialog is dismissed.
 */
package com.lornevan.superprofile.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornevan.superprofile.R;
import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.PrefsStore;

import java.util.List;

final class WifiProfileItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	/**
	 * Position 0 is never read from this list; it stands for choosing no profile.
	 */
	private final List items;
	private final String ssid;
	private final TextView tagLabel;
	private final AlertDialog dialog;
	private WifiListAdapter owner;

	WifiProfileItemClickListener(WifiListAdapter owner, List list,
			TextView tagLabel, String ssid, AlertDialog dialog) {
		this.owner = owner;
		this.items = list;
		this.tagLabel = tagLabel;
		// The ssid is used as the wifi_name key.
		this.ssid = ssid;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		String label = "";
		Integer profileId;
		if (position != 0) {
			label = (String) items.get(position);
			// Labels over 8 characters keep 8 plus ".", e.g. a 10-character name shows 9
			// characters.
			if (label.length() > 8) {
				tagLabel.setText(new StringBuilder(label.substring(0, 8))
						.append(".").toString());
			} else {
				tagLabel.setText(label);
			}

			ContentValues profile = owner.profileDb.getProfileByName(label);
			profileId = profile.getAsInteger("_ID");
		} else {
			tagLabel.setText("");
			profileId = null;
		}
		
		// Store which profile belongs to this wifi network.
		ContentValues values = new ContentValues();
		// profileId is null for position 0, and that null is written too, so the delete at the end
		// removes the network's row.
		values.put("profile_id", profileId);
		if (!owner.profileDb.hasWifiState(this.ssid)) {
			values.put("wifi_name", this.ssid);
			owner.profileDb.insertWifiState(values);
		} else {
			owner.profileDb.updateWifiStateByName(values, this.ssid);
		}

		if (PrefsStore.isSystemRunning(owner.activity)
				&& PrefsStore.isWifiServiceRunning(owner.activity)) {

			SharedPreferences preferences = owner.activity.getSharedPreferences("schedule",
					Context.MODE_PRIVATE);
			int calendarProfileId = preferences
					.getInt("calendar_profile_id", 0);
			preferences = owner.activity.getSharedPreferences("Time",
					Context.MODE_PRIVATE);
			int timeProfileId = preferences.getInt(
					"time_profile_id", 0);

			boolean calendarProfile = PrefsStore.isCalendarProfile(owner.activity);
			boolean timeProfile = PrefsStore.isTimeProfile(owner.activity);

			// A calendar or time trigger blocks the switch only while its stored id is nonzero;
			// e.g. time mode with time_profile_id 0 still lets the wifi choice apply.
			if (!PrefsStore.isManual(owner.activity)
					&& (!calendarProfile || (calendarProfile && calendarProfileId == 0))
					&& (!timeProfile || (timeProfile && timeProfileId == 0))) {

				if (this.ssid.equals(owner.currentSsid)) {
					if (!(label == null || "".equals(label))) {
						// An already active profile only gets a notice; otherwise its wifi, data,
						// bluetooth, vibrate and ringer settings are applied before the active
						// mark moves to it.
						if (owner.profileDb.isProfileActiveByName(label)) {
							StringBuffer stringBuffer = new StringBuffer()
									.append(owner.activity.getText(R.string.str_wifi_th_profile))
									.append(" \"" + label + "\" ").append(
											owner.activity.getText(R.string.str_sys_current_using));
							owner.showNotification(stringBuffer.toString());
						} else {
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append(owner.activity
									.getText(R.string.str_sys_switch_profile));
							stringBuffer.append(" \"" + label + "\" ");
							owner.showNotification(stringBuffer.toString());

							WifiListAdapter.showToast(owner, stringBuffer.toString());

							ContentValues contentValues = owner.profileDb
									.getProfileByName(label);

							owner.audioController.applyWifiState(contentValues);
							owner.audioController.apply3gState(contentValues, owner.activity);
							owner.audioController.applyBluetoothState(contentValues);
							owner.audioController.applyVibrateState(contentValues);
							owner.audioController.applyRingerMode(contentValues);

							ContentValues activeProfile = owner.profileDb.getActiveProfile();
							if (activeProfile != null) {
								activeProfile.getAsString("profile_name");
								owner.profileDb.clearActiveProfile();
							}
							owner.profileDb.activateProfile(label);
						}
					} else {
						// Choosing no profile for the current network broadcasts
						// wifiAlarmStartAction instead.
						Intent i = new Intent(SettingConstants.wifiAlarmStartAction);
						owner.activity.sendBroadcast(i);
					}
				}

				// Reached for any ssid once the checks above pass, not only the current one.
				PrefsStore.setWifiProfile(owner.activity, true);
				Intent intent = new Intent(SettingConstants.profileInvokeAction);
				owner.activity.sendBroadcast(intent);
			}
		}

		SQLiteDatabase db = owner.profileDb.getWritableDatabase();
		db.execSQL("delete from wifi_state where profile_id is null");
		db.close();
		
		owner.activity.refreshWifiList();
		dialog.dismiss();
	}
}
