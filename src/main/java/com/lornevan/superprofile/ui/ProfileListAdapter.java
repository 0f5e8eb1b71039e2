/*
 * Backs a list of profile rows. Each row takes a profile name from the list, looks up its stored
 * row in profileStore and gets marks for default, active, and bound to a calendar, time or wifi
 * trigger, using SharedPreferences and PrefsStore. The name is cut to fit the orientation and
 * screen width. A tap hands the adapter, the row's state and the name to WifiScanClickListener,
 * and a long press goes to ProfileLongClickListener. showActivateDialog builds a dialog of one
 * profile's wifi, data network or GPS, bluetooth, vibrate and ringer settings with buttons acting
 * on that profile. showDeleteDialog either asks to confirm deletion or reports that an active
 * profile can't be deleted.
 */
package com.lornevan.superprofile.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.superprofile.PublicDialog;
import com.lornevan.superprofile.ProfileActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.LanguageUtils;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.List;

public final class ProfileListAdapter extends BaseAdapter {

	WifiHelper wifiHelper;
	/**
	 * Shared by every instance and decoded again from circle_enable on each construction; getView
	 * shows it as the check icon of the active profile's row.
	 */
	private static Bitmap defaultIcon;
	/**
	 * Profile names as Strings; getView casts each entry and uses it as the key for every
	 * profileStore lookup.
	 */
	private List profiles;
	private LayoutInflater inflater;
	ProfileActivity activity;
	ProfileDatabase2 profileStore;
	public boolean compactMode;
	public boolean showDetails;

	public ProfileListAdapter(ProfileActivity activity,
			List profiles, ProfileDatabase2 profileStore, boolean showDetails, boolean isCompact) {
		this.profiles = profiles;
		this.activity = activity;
		this.profileStore = profileStore;
		this.compactMode = isCompact;
		this.showDetails = showDetails;
		wifiHelper = WifiHelper.getInstance(activity);
		this.inflater = LayoutInflater.from(activity);
		defaultIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.circle_enable);
	}

	// shows the settings of a profile together with its edit, delete and activate actions
	static void showActivateDialog(ProfileListAdapter adapter, Integer state,
			String profileName, Context context) {
		PublicDialog dialog = new PublicDialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		// from API level 14 on the layout shows the data network instead of GPS
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			view = inflater.inflate(R.layout.activate_dialog_without_gps, null);
		} else {
			view = inflater.inflate(R.layout.activate_dialog_without_3g, null);
		}
		view.findViewById(R.id.checkbox_enable);
		TextView describeFirst = (TextView) view.findViewById(R.id.describe_1);
		TextView describeSecond = (TextView) view.findViewById(R.id.describe_2);
		ImageView wifiImage = (ImageView) view.findViewById(R.id.wifi_image);
		ImageView gpsImage = (ImageView) view.findViewById(R.id.gps_image);
		ImageView bluetoothImage = (ImageView) view
				.findViewById(R.id.bluetooth_image);
		ImageView vibrateImage = (ImageView) view
				.findViewById(R.id.vibrate_image);
		ImageView soundImage = (ImageView) view.findViewById(R.id.sound_image);
		Button editButton = (Button) view.findViewById(R.id.edit);
		Button deleteButton = (Button) view.findViewById(R.id.delete);
		// Chinese text gets one trailing space on both buttons; other languages get three on
		// delete and two on edit.
		if (LanguageUtils.isChineseLanguage()) {
			deleteButton.setText(context.getString(R.string.str_profile_del)
					+ " ");
			editButton.setText(context.getString(R.string.str_profile_edit)
					+ " ");
		} else {
			deleteButton.setText(context.getString(R.string.str_profile_del)
					+ "   ");
			editButton.setText(context.getString(R.string.str_profile_edit)
					+ "  ");
		}
		TextView wifiState = (TextView) view.findViewById(R.id.wifi_state);
		TextView gpsState = (TextView) view.findViewById(R.id.gps_state);
		TextView bluetoothState = (TextView) view
				.findViewById(R.id.bluetooth_state);
		TextView vibrateState = (TextView) view
				.findViewById(R.id.vibrate_state);
		TextView soundState = (TextView) view.findViewById(R.id.sound_state);
		// Every setting below is read from this one row as an Integer and falls into three cases:
		// the on constant gives the enabled icon and open_bule text, the off constant the dark or
		// disabled icon and close_gray text, and null or any other value the notchange icon with
		// close_gray text.
		ContentValues values = adapter.profileStore.getProfileByName(profileName);
		Integer wifi = values.getAsInteger("wifi_state");
		if (wifi != null && wifi.equals(SettingConstants.wifiOnState)) {
			wifiImage.setImageResource(R.drawable.wifi_enable);
			wifiState.setTextColor(context.getResources().getColor(
					R.drawable.open_bule));
		} else if (wifi != null && wifi.equals(SettingConstants.wifiOffState)) {
			wifiImage.setImageResource(R.drawable.wifi_disable);
			wifiState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
		} else {
			wifiImage.setImageResource(R.drawable.wifi_notchange);
			wifiState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
		}
		// s3g_state is read only on API 14 and up, and gps_state only below it, matching the
		// layout chosen above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ImageView dataNetworkImage = (ImageView) view
					.findViewById(R.id.data_network_image);
			Integer dataNetwork = values.getAsInteger("s3g_state");
			TextView dataNetworkState = (TextView) view
					.findViewById(R.id.data_network_state);
			if (dataNetwork != null
					&& dataNetwork.equals(SettingConstants.s3gOnState)) {
				dataNetworkImage.setImageResource(R.drawable.s3g_icon);
				dataNetworkState.setTextColor(context.getResources().getColor(
						R.drawable.open_bule));
			} else if (dataNetwork != null
					&& dataNetwork.equals(SettingConstants.s3gOffState)) {
				dataNetworkState.setTextColor(context.getResources().getColor(
						R.drawable.close_gray));
				dataNetworkImage.setImageResource(R.drawable.network_image_dark);
			} else {
				dataNetworkImage
						.setImageResource(R.drawable.network_image_notchange);
				dataNetworkState.setTextColor(context.getResources().getColor(
						R.drawable.close_gray));
			}
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Integer gps = values.getAsInteger("gps_state");
			if (gps != null && gps == SettingConstants.gpsOnState) {
				gpsState.setTextColor(context.getResources().getColor(
						R.drawable.open_bule));
				gpsImage.setImageResource(R.drawable.gps);
			} else if (gps != null && gps == SettingConstants.gpsOffState) {
				gpsState.setTextColor(context.getResources().getColor(
						R.drawable.close_gray));
				gpsImage.setImageResource(R.drawable.gps_image_dark);
			} else {
				gpsImage.setImageResource(R.drawable.gps_image_notchange);
				gpsState.setTextColor(context.getResources().getColor(
						R.drawable.close_gray));
			}
		}
		Integer bluetooth = values.getAsInteger("bluetooth_state");
		if (bluetooth != null && bluetooth.equals(SettingConstants.bluetoothOnState)) {
			bluetoothImage.setImageResource(R.drawable.bluetooth_icon);
			bluetoothState.setTextColor(context.getResources().getColor(
					R.drawable.open_bule));
		} else if (bluetooth != null
				&& bluetooth.equals(SettingConstants.bluetoothOffState)) {
			bluetoothState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
			bluetoothImage.setImageResource(R.drawable.bluetooth_image_dark);
		} else {
			bluetoothImage.setImageResource(R.drawable.bluetooth_image_notchange);
			bluetoothState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
		}
		Integer vibrate = values.getAsInteger("vibrate_state");
		if (vibrate != null && vibrate.equals(SettingConstants.vibrateOnState)) {
			vibrateState.setTextColor(context.getResources().getColor(
					R.drawable.open_bule));
			vibrateImage.setImageResource(R.drawable.vibrate_image_bright);
		} else if (vibrate != null
				&& vibrate.equals(SettingConstants.vibrateOffState)) {
			vibrateImage.setImageResource(R.drawable.vibrate_image_dark);
			vibrateState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
		} else {
			vibrateImage.setImageResource(R.drawable.vibrate_image_notchange);
			vibrateState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
		}
		// Here the highlighted case is silent: ringerSilentState lights the silent icon and text,
		// ringerNormalState shows silent_dis.
		Integer ringerMode = values.getAsInteger("ringer_mode");
		if (ringerMode != null && ringerMode.equals(SettingConstants.ringerSilentState)) {
			soundImage.setImageResource(R.drawable.silent);
			soundState.setTextColor(context.getResources().getColor(
					R.drawable.open_bule));
		} else if (ringerMode != null
				&& ringerMode.equals(SettingConstants.ringerNormalState)) {
			soundState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
			soundImage.setImageResource(R.drawable.silent_dis);
		} else {
			soundImage.setImageResource(R.drawable.silent_notchange);
			soundState.setTextColor(context.getResources().getColor(
					R.drawable.close_gray));
		}
		// Both listeners receive this dialog instance along with the adapter and profile name; the
		// delete button is wired to ApplyProfileClickListener.
		editButton.setOnClickListener(new EditProfileClickListener(adapter,
				profileName, context, dialog));
		deleteButton.setOnClickListener(new ApplyProfileClickListener(adapter,
				profileName, dialog));
		// When the system isn't running, the first description gets margins of 20, 15, 10 and 15
		// dp scaled by screen density, e.g. density 2.0 gives 40, 30, 20 and 30 pixels, and the
		// second description is hidden.
		if (!PrefsStore.isSystemRunning(context)) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			float density = context.getResources().getDisplayMetrics().density;
			params.setMargins((int) (20.0F * density), (int) (15.0F * density),
					(int) (10.0F * density), (int) (density * 15.0F));
			describeFirst.setLayoutParams(params);
			describeSecond.setVisibility(View.GONE);
		}
		// the "Normal" profile can't be deleted
		if (profileName.equals("Normal")) {
			deleteButton.setVisibility(View.INVISIBLE);
		}
		// state must not be null. For activeProfileState the dialog hides delete and the middle and
		// bottom sections, shows how the profile was started, and its button only dismisses.
		// Otherwise the button activates the profile.
		if (state.equals(SettingConstants.activeProfileState)) {
			view.findViewById(R.id.white_line)
					.setVisibility(View.GONE);
			deleteButton.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.center_view)
					.setVisibility(View.GONE);
			view.findViewById(R.id.bottom_view)
					.setVisibility(View.GONE);
			view.findViewById(R.id.white_line_2)
					.setVisibility(View.GONE);
			LinearLayout startModeRow = (LinearLayout) view
					.findViewById(R.id.start_mode_row);
			TextView startMode = (TextView) view.findViewById(R.id.start_mode);
			// The start mode row is filled in two cases: automatic mode with the system running,
			// where the first true check of calendar, time or wifi wins, or manual mode; otherwise
			// it keeps its layout visibility.
			if (!PrefsStore.isManual(context)
					&& PrefsStore.isSystemRunning(context)) {
				if (PrefsStore.isCalendarProfile(context)) {
					startModeRow.setVisibility(View.VISIBLE);
					startMode.setText(R.string.str_sys_widget_enable_by_calendar);
				} else if (PrefsStore.isTimeProfile(context)) {
					startModeRow.setVisibility(View.VISIBLE);
					startMode.setText(R.string.str_sys_widget_enable_by_time);
				} else if (PrefsStore.isWifiProfile(context)) {
					String wifiName = PrefsStore.getInvokedWifiName(context);
					// The wifi case shows only when the profile stored for the invoked network is
					// this one, so another profile's wifi trigger adds no row here.
					if (wifiName != null
							&& profileName.equals(adapter.profileStore
									.getProfileNameForWifi(wifiName))) {
						startModeRow.setVisibility(View.VISIBLE);
						startMode.setText(context
								.getText(R.string.str_sys_enable_wifi)
								+ wifiName);
					}
				}
			} else if (PrefsStore.isManual(context)) {
				startModeRow.setVisibility(View.VISIBLE);
				startMode.setText(R.string.str_sys_widget_enable_by_manual);
			}
			dialog.setPositiveButton(context.getString(R.string.str_bt_sure),
					new DismissDialogClickListener(adapter, dialog));
		} else {
			dialog.setPositiveButton(context.getString(R.string.str_activate_now),
					new ResetProfileClickListener(adapter, context,
							profileName, dialog));
		}
		// The negative button is hidden in both branches, so the dialog's own button bar shows
		// only the positive button.
		dialog.hideButton(PublicDialog.negativeButtonCode);
		// The title is str_activate_profile formatted with the profile name, and the inflated view
		// becomes the dialog's content before it is shown.
		dialog.setDialogTitle(context.getString(R.string.str_activate_profile,
				profileName));
		dialog.appendContent(view);
		dialog.show();
	}

	public final int getCount() {
		return profiles.size();
	}

	/**
	 * Returns the raw name String from the list.
	 */
	public final Object getItem(int position) {
		return profiles.get(position);
	}

	/**
	 * Each row reports id 0; rows are identified by position.
	 */
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// A new holder and a freshly inflated row are made on every call, so the convertView
		// passed in is replaced and never reused.
		final ProfileItemViewHolder holder = new ProfileItemViewHolder();
		final String name = (String) profiles.get(position);
		// The stored row supplies state, which decides both the active check icon and what the
		// click listener receives.
		final ContentValues contentValues = profileStore.getProfileByName(name);
		final Integer state = contentValues.getAsInteger("state");
		convertView = inflater.inflate(R.layout.profile_row, null);
		holder.checkIcon = (ImageView) convertView
				.findViewById(R.id.image_icon);
		holder.nameText = (TextView) convertView.findViewById(R.id.pv_name);
		// The calendar, time and wifi icons show trigger status.
		holder.calendarIcon = (ImageView) convertView
				.findViewById(R.id.calendar_icon);
		holder.timeIcon = (ImageView) convertView.findViewById(R.id.time_icon);
		holder.wifiIcon = (ImageView) convertView.findViewById(R.id.wifi_icon);
		
		boolean isDefaultProfile = false;
		
		// With no service preferences the activity is finished; isDefaultProfile stays false and
		// the row is still built and returned.
		if (KeepAppRunService.preferences == null) {
			activity.finish();
		} else {
			// A profile is the default when its name equals the stored default key, or when no
			// default is stored and the name is Normal; e.g. stored "" and name Normal gives true.
			isDefaultProfile = KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "").equals(name)
			|| (KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "").equals("") && name.equals("Normal"));
		}
		
		if (isDefaultProfile) {
			convertView.findViewById(R.id.default_profile).setVisibility(View.VISIBLE);
		}

		SharedPreferences preferences;
		boolean calendarProfileAlarm = false;
		// The calendar icon appears only when the schedule preferences hold a nonzero
		// calendar_profile_id, the schedule alarm is running and calendar_profile_name equals this
		// row's name.
		if (name != null) {
			preferences = activity.getSharedPreferences("schedule", Context.MODE_PRIVATE);
			int calendarProfileId = preferences.getInt(
					"calendar_profile_id", 0);
			String calendarProfileName = preferences.getString(
					"calendar_profile_name", "");
			if ((calendarProfileId != 0)
					&& PrefsStore.isScheduleAlarmRunning(activity)
					&& calendarProfileName.equals(name)) {
				calendarProfileAlarm = true;
			}
		}

		// Trigger icons are made visible only in these blocks, starting with the "_dis" image.
		if (calendarProfileAlarm) {
			holder.calendarIcon.setVisibility(View.VISIBLE);
			holder.calendarIcon.setImageResource(R.drawable.calendar_dis);
		}

		boolean timeProfileAlarm = false;
		if (name != null) {
			// Same three-part test as the calendar, using the Time preferences and the time alarm.
			preferences = activity.getSharedPreferences("Time", Context.MODE_PRIVATE);
			int timeProfileId = preferences.getInt(
					"time_profile_id", 0);
			String timeProfileName = preferences.getString(
					"time_profile_name", "");
			if ((timeProfileId != 0)
					&& PrefsStore.isTimeAlarmRunning(activity)
					&& timeProfileName.equals(name)) {
				timeProfileAlarm = true;
			}
		}

		if (timeProfileAlarm) {
			holder.timeIcon.setVisibility(View.VISIBLE);
			holder.timeIcon.setImageResource(R.drawable.time_dis);
		}

		boolean scanProfileAlarm = false; // whether a wifi network is linked to
		// this profile while the wifi service runs
		if (name != null) {
			// The wifi icon needs at least one wifi_state row linked to this profile's id and the
			// wifi service running.
			int profileId = profileStore.getProfileIdByName(name);
			if (profileStore.countWifiStatesForProfile(profileId) != 0) {
				if (PrefsStore.isWifiServiceRunning(activity)) {
					scanProfileAlarm = true;
				}
			}
		}

		if (scanProfileAlarm) {
			holder.wifiIcon.setVisibility(View.VISIBLE);
			holder.wifiIcon.setImageResource(R.drawable.wifi_dis);
		}

		// For activeProfileState the check icon shows defaultIcon. While the system runs, the active
		// trigger's icon switches from the "_dis" image to the normal one.
		if (state.equals(SettingConstants.activeProfileState)) {
			holder.checkIcon.setImageBitmap(defaultIcon);
			holder.checkIcon.setVisibility(View.VISIBLE);
			// Only the first of calendar, time or wifi that PrefsStore reports gets its normal
			// image; setting the image doesn't change visibility, so an icon left hidden above
			// stays hidden.
			if (PrefsStore.isSystemRunning(activity)) {
				if (PrefsStore.isCalendarProfile(activity)) {
					holder.calendarIcon.setImageResource(R.drawable.calendar);
				} else if (PrefsStore.isTimeProfile(activity)) {
					holder.timeIcon.setImageResource(R.drawable.time);
				} else if (PrefsStore.isWifiProfile(activity)) {
					holder.wifiIcon.setImageResource(R.drawable.wifi);
				}
			}
		}
		// In landscape any name over 16 characters is cut to its first 16 plus "..", e.g. a
		// 20-character name shows 16 characters and "..".
		Configuration config = activity.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (name.length() > 16) {
				holder.nameText.setText(new StringBuilder(name.substring(0, 16))
						.append("..").toString());
			} else {
				holder.nameText.setText(name);
			}
		} else {
			// In portrait, a name whose default-charset byte count equals its length keeps up to
			// 16 characters, otherwise up to 10, and cutting happens only when the display is 480
			// pixels wide or less; e.g. a 12-character multi-byte name on a 480-wide display shows
			// 10 characters and "..".
			if (name.getBytes().length == name.length()) {
				if (name.length() > 16
						&& activity.getWindowManager().getDefaultDisplay()
								.getWidth() <= 480) {
					holder.nameText.setText(new StringBuilder(name.substring(0,
							16)).append("..").toString());					
				} else {
					holder.nameText.setText(name);
				}
				
			} else {
				if (name.length() > 10
						&& activity.getWindowManager().getDefaultDisplay()
								.getWidth() <= 480) {
					holder.nameText.setText(new StringBuilder(name.substring(0,
							10)).append("..").toString());
				} else {
					holder.nameText.setText(name);
				}
			}
		}

		// A tap passes the adapter, the row's state and its name on; a long press passes the
		// adapter and name.
		convertView.setOnClickListener(new WifiScanClickListener(this, state,
				name));
		convertView.setOnLongClickListener(new ProfileLongClickListener(this,
				name));
		return convertView;
	}

	/**
	 * Builds a prompt dialog for deleting the named profile; if the name isn't found, nothing is
	 * shown.
	 */
	final synchronized void showDeleteDialog(String profileName) {
		ContentValues contentValues = profileStore
				.getProfileByName(profileName);
		if (contentValues != null) {
			Integer profileId = contentValues.getAsInteger("_ID");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.str_sys_prompt);
			StringBuffer stringBuffer = new StringBuffer();
			// if the profile is not in use then ask confirmation
			if (!profileStore.isProfileActiveByName(profileName)) {
				// When wifi networks are linked to the profile, the message first names the
				// profile and warns about those links before asking to delete.
				if (0 < profileStore.countWifiStatesForProfile(profileId)) {
					stringBuffer.append(activity
							.getText(R.string.str_wifi_th_profile));
					stringBuffer.append(" \"" + profileName + "\" ");
					stringBuffer.append(activity
							.getText(R.string.str_operate_delete_apwifi) + ". ");
				}
				stringBuffer.append(activity
						.getText(R.string.str_operate_ask_delete));
				// Confirming hands the name and _ID to DeleteProfileConfirmListener; cancel has no
				// listener and only closes the dialog.
				builder.setPositiveButton(R.string.str_bt_sure,
						new DeleteProfileConfirmListener(this, profileName,
								profileId));
				builder.setNegativeButton(R.string.str_bt_cancel, null);
			} else {
				// if the profile is in use then only inform user that it is
				// not deletable
				stringBuffer.append(activity
						.getText(R.string.str_wifi_th_profile));
				stringBuffer.append(" \"" + profileName + "\" ");
				stringBuffer.append(activity
						.getText(R.string.str_sys_profile_currentused));
				// The active profile's dialog has a single button with no listener, so it only
				// closes.
				builder.setPositiveButton(R.string.str_bt_sure, null);
			}
			builder.setMessage(stringBuffer.toString());
			builder.show();
		}
	}
}
