/*
 * Shows one profile as a dialog-style activity, with its Wi-Fi, data network or GPS, Bluetooth,
 * vibrate and ringer settings, plus edit, delete and apply buttons. It is started with a
 * "profileName" extra and closes at once if no profile has that name. onCreate picks the layout by
 * API level and sets each row's icon and text colour from the profile's ContentValues. It then
 * decides which sections stay visible and which listener the main button gets, based on the
 * app-running and system-running flags and on whether the profile is active. The listeners get
 * this activity, showDeleteDialog reads its database field, and onDestroy closes that database.
 */
package com.lornevan.superprofile.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.core.LanguageUtils;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;

public class TableDialogActivity extends Activity {
	private ImageView wifiImage;
	private ImageView gpsImage;
	private ImageView bluetoothImage;
	private ImageView vibrateImage;
	private ImageView soundImage;
	private ImageView dataNetworkImage;

	private TextView wifiState;
	private TextView gpsState;
	private TextView bluetoothState;
	private TextView vibrateState;
	private TextView soundState;
	private TextView dataNetworkState;
	private TextView titleView;

	private WifiHelper wifiHelper;
	/**
	 * Obtained in onCreate before the profile check, so it is set even when the activity finishes
	 * at once.
	 */
	ProfileDatabase2 database;
	/**
	 * Set to this activity only after the profile is found; on the early-finish path it stays
	 * null.
	 */
	Context context;
	String profileName;
	Handler handler;
	private TextView firstDescribeText;
	private TextView secondDescribeText;
	private LinearLayout bottomButtonLayout;

	private Button editButton;
	private Button deleteButton;
	private Button applyButton;

	private LinearLayout startModeRow;
	private TextView startModeText;

	// Asks for confirmation before deleting the profile; an active profile cannot be deleted
	static void showDeleteDialog(TableDialogActivity activity, Context context, String name) {
		// The profile's _ID is read first because both the Wi-Fi count and the delete listener are
		// keyed by id rather than name.
		Integer profileId = activity.database.getProfileByName(name).getAsInteger("_ID");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.str_sys_prompt);
		StringBuffer message = new StringBuffer();
		// For the active profile, the dialog only explains the situation and offers a single
		// button with no listener, so confirming deletes nothing.
		if (activity.database.isProfileActiveByName(name)) {
			message.append(context.getText(R.string.str_wifi_th_profile));
			message.append(" \"" + name + "\" ");
			message.append(context.getText(R.string.str_sys_profile_currentused));
			builder.setPositiveButton(R.string.str_bt_sure, null);
		} else {
			// If one or more Wi-Fi state rows are tied to the profile, an extra sentence naming
			// the profile comes before the delete question.
			if (activity.database.countWifiStatesForProfile(profileId) > 0) {
				message.append(context.getText(R.string.str_wifi_th_profile));
				message.append(" \"" + name + "\" ");
				message.append(context.getText(R.string.str_operate_delete_apwifi) + ". ");
			}
			message.append(context.getText(R.string.str_operate_ask_delete));
			// The delete itself happens only when the user taps the positive button, in
			// DeleteProfileListener, which gets the id, the name and this activity.
			builder.setPositiveButton(R.string.str_bt_sure, new DeleteProfileListener(activity, profileId, context, name));
			builder.setNegativeButton(R.string.str_bt_cancel, null);
		}
		builder.setMessage(message.toString());
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the window's features are
		// fixed once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On API 14 and above, the chosen layout has the data network row; below that, it has the
		// GPS row. The version checks further down follow this same split.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			setContentView(R.layout.widget_activity_dialog_without_gps);
		else
			setContentView(R.layout.widget_activity_dialog_without_3g);

		Intent intent = getIntent();
		database = ProfileDatabase2.getInstance(this);

		profileName = intent.getStringExtra("profileName");
		// For an unknown name the activity finishes with no views bound; onDestroy still closes
		// the database opened just above.
		if (!database.hasProfile(profileName)) {
			finish();
		} else {
			context = this;
			ContentValues profileValue = database.getProfileByName(profileName);

			wifiImage = (ImageView) findViewById(R.id.wifi_image);
			gpsImage = (ImageView) findViewById(R.id.gps_image);
			bluetoothImage = (ImageView) findViewById(R.id.bluetooth_image);
			vibrateImage = (ImageView) findViewById(R.id.vibrate_image);
			soundImage = (ImageView) findViewById(R.id.sound_image);
			editButton = (Button) findViewById(R.id.edit);
			deleteButton = (Button) findViewById(R.id.delete);

			startModeRow = (LinearLayout) findViewById(R.id.start_mode_row);
			startModeText = (TextView) findViewById(R.id.start_mode);
			wifiState = (TextView) findViewById(R.id.wifi_state);
			gpsState = (TextView) findViewById(R.id.gps_state);
			bluetoothState = (TextView) findViewById(R.id.bluetooth_state);
			vibrateState = (TextView) findViewById(R.id.vibrate_state);
			soundState = (TextView) findViewById(R.id.sound_state);

			titleView = (TextView) findViewById(R.id.title);
			firstDescribeText = (TextView) findViewById(R.id.describe_1);
			secondDescribeText = (TextView) findViewById(R.id.describe_2);
			applyButton = (Button) findViewById(R.id.button_1);
			bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_button);
			titleView.setText(getString(R.string.str_activate_profile, profileName));

			// The padding spaces after the button labels depend on the language: one space each
			// for Chinese, and three and two otherwise.
			if (LanguageUtils.isChineseLanguage()) {
				deleteButton.setText(getString(R.string.str_profile_del) + " ");
				editButton.setText(getString(R.string.str_profile_edit) + " ");
			} else {
				deleteButton.setText(getString(R.string.str_profile_del) + "   ");
				editButton.setText(getString(R.string.str_profile_edit) + "  ");
			}

			wifiHelper = WifiHelper.getInstance(this);
			handler = new FinishDialogHandler(this);

			// Every setting row uses the same three cases. The "on" code gives a bright icon and
			// the open_bule colour, the "off" code gives a dark icon and close_gray, and a missing
			// or unrecognised value gives the notchange icon in grey. For example, wifi_state
			// equal to wifiOnState gives wifi_enable.
			Integer wifiStateCode = profileValue.getAsInteger("wifi_state");
			if (wifiStateCode != null && wifiStateCode.equals(SettingConstants.wifiOnState)) {
				wifiImage.setImageResource(R.drawable.wifi_enable);
				wifiState.setTextColor(context.getResources().getColor(R.drawable.open_bule));
			} else if (wifiStateCode != null && wifiStateCode.equals(SettingConstants.wifiOffState)) {
				wifiImage.setImageResource(R.drawable.wifi_disable);
				wifiState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
			} else {
				wifiImage.setImageResource(R.drawable.wifi_notchange);
				wifiState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
			}

			// The data network row exists only in the API 14+ layout
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				dataNetworkImage = (ImageView) findViewById(R.id.data_network_image);
				Integer s3gStateCode = profileValue.getAsInteger("s3g_state");

				dataNetworkState = (TextView) findViewById(R.id.data_network_state);
				if (s3gStateCode != null && s3gStateCode.equals(SettingConstants.s3gOnState)) {
					dataNetworkImage.setImageResource(R.drawable.s3g_icon);
					dataNetworkState.setTextColor(context.getResources().getColor(R.drawable.open_bule));
				} else if (s3gStateCode != null && s3gStateCode.equals(SettingConstants.s3gOffState)) {
					dataNetworkState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
					dataNetworkImage.setImageResource(R.drawable.network_image_dark);
				} else {
					dataNetworkImage.setImageResource(R.drawable.network_image_notchange);
					dataNetworkState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
				}
			}

			// The GPS row is shown only below API 14
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Integer gpsStateCode = profileValue.getAsInteger("gps_state");
				if (gpsStateCode != null && gpsStateCode == SettingConstants.gpsOnState) {
					gpsState.setTextColor(context.getResources().getColor(R.drawable.open_bule));
					gpsImage.setImageResource(R.drawable.gps);
				} else if (gpsStateCode != null && gpsStateCode == SettingConstants.gpsOffState) {
					gpsState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
					gpsImage.setImageResource(R.drawable.gps_image_dark);
				} else {
					gpsImage.setImageResource(R.drawable.gps_image_notchange);
					gpsState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
				}
			}

			Integer bluetoothStateCode = profileValue.getAsInteger("bluetooth_state");
			if (bluetoothStateCode != null && bluetoothStateCode.equals(SettingConstants.bluetoothOnState)) {
				bluetoothImage.setImageResource(R.drawable.bluetooth_icon);
				bluetoothState.setTextColor(context.getResources().getColor(R.drawable.open_bule));
			} else if (bluetoothStateCode != null && bluetoothStateCode.equals(SettingConstants.bluetoothOffState)) {
				bluetoothState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
				bluetoothImage.setImageResource(R.drawable.bluetooth_image_dark);
			} else {
				bluetoothImage.setImageResource(R.drawable.bluetooth_image_notchange);
				bluetoothState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
			}

			Integer vibrateCode = profileValue.getAsInteger("vibrate_state");
			if (vibrateCode != null && vibrateCode.equals(SettingConstants.vibrateOnState)) {
				vibrateState.setTextColor(context.getResources().getColor(R.drawable.open_bule));
				vibrateImage.setImageResource(R.drawable.vibrate_image_bright);
			} else if (vibrateCode != null && vibrateCode.equals(SettingConstants.vibrateOffState)) {
				vibrateImage.setImageResource(R.drawable.vibrate_image_dark);
				vibrateState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
			} else {
				vibrateImage.setImageResource(R.drawable.vibrate_image_notchange);
				vibrateState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
			}

			// In the sound row the roles are swapped: silent mode gets the highlight colour and
			// normal mode gets grey.
			Integer ringerCode = profileValue.getAsInteger("ringer_mode");

			if (ringerCode != null && ringerCode.equals(SettingConstants.ringerSilentState)) {
				soundImage.setImageResource(R.drawable.silent);
				soundState.setTextColor(context.getResources().getColor(R.drawable.open_bule));
			} else if (ringerCode != null && ringerCode.equals(SettingConstants.ringerNormalState)) {
				soundState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
				soundImage.setImageResource(R.drawable.silent_dis);
			} else {
				soundImage.setImageResource(R.drawable.silent_notchange);
				soundState.setTextColor(context.getResources().getColor(R.drawable.close_gray));
			}

			editButton.setOnClickListener(new EditProfileListener(this));
			deleteButton.setOnClickListener(new ApplyProfileListener(this));
			// The connection info is read once here and used only when explaining why an active
			// profile was switched on.
			WifiInfo info = wifiHelper.getConnectionInfo();
			boolean isActiveProfile = database.isProfileActiveByName(profileName);

			// The delete button is hidden for the profile named exactly "Normal", whatever the
			// other flags say.
			if (profileName.equals("Normal")) {
				deleteButton.setVisibility(View.INVISIBLE);
			}
			// Hide the detail views; the main button applies the profile
			if (!PrefsStore.isAppRunning(context)) {
				findViewById(R.id.center_view).setVisibility(View.GONE);
				findViewById(R.id.bottom_view).setVisibility(View.GONE);
				findViewById(R.id.white_line).setVisibility(View.GONE);
				if (isActiveProfile) {
					// 如果该profile被激活，删除按钮及底部按钮隐藏
					deleteButton.setVisibility(View.INVISIBLE);
					bottomButtonLayout.setVisibility(View.GONE);
					findViewById(R.id.white_line_2).setVisibility(View.GONE);
				}
				applyButton.setText(R.string.str_bt_apply);
				applyButton.setOnClickListener(new ActivateProfileListener(this));
			} else {
				// When the system is not running, the first description gets margins of 20, 15, 10
				// and 15 dp, scaled by density, and the second description is hidden. At density
				// 2.0 that is 40, 30, 20 and 30 pixels.
				if (!PrefsStore.isSystemRunning(context)) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					param.setMargins((int) (metrics.density * 20), (int) (metrics.density * 15), (int) (metrics.density * 10), (int) (metrics.density * 15));
					firstDescribeText.setLayoutParams(param);
					secondDescribeText.setVisibility(View.GONE);
				}
				if (isActiveProfile) {
					// 如果该profile被激活，则删除按钮及底部按钮隐藏
					findViewById(R.id.center_view).setVisibility(View.GONE);
					findViewById(R.id.bottom_view).setVisibility(View.GONE);
					findViewById(R.id.white_line).setVisibility(View.GONE);
					deleteButton.setVisibility(View.INVISIBLE);
					findViewById(R.id.white_line).setVisibility(View.GONE);
					findViewById(R.id.white_line_2).setVisibility(View.GONE);
					// 判断激活的Profile是否和Wifi连接的Profile是同一个时，在对话框中显示激活原因
					if (PrefsStore.isWifiProfile(context) && PrefsStore.isSystemRunning(context)) {
						if (info != null && WifiHelper.getSsid(info) != null) {
							String ssidName = WifiHelper.getSsid(info);
							String wifiProfileName = TableProfile.getProfileNameForWifi(TableDialogActivity.this, ssidName);
							// A match needs a profile name that is non-null, non-empty and equal
							// to the one shown here.
							if (wifiProfileName != null && !wifiProfileName.equals("") && wifiProfileName.equals(profileName)) {
								startModeRow.setVisibility(View.VISIBLE);
								startModeText.setText(getText(R.string.str_sys_enable_wifi) + ssidName);
							} else {
								String invokedWifiName = PrefsStore.getInvokedWifiName(context);
								if (invokedWifiName != null && profileName.equals(database.getProfileNameForWifi(invokedWifiName))) {
									startModeRow.setVisibility(View.VISIBLE);
									startModeText.setText(getText(R.string.str_sys_enable_wifi) + invokedWifiName);
								}
							}
						} else {

							String invokedWifiName = PrefsStore.getInvokedWifiName(context);
							if (invokedWifiName != null && profileName.equals(database.getProfileNameForWifi(invokedWifiName))) {
								startModeRow.setVisibility(View.VISIBLE);
								startModeText.setText(getText(R.string.str_sys_enable_wifi) + invokedWifiName);
							}
						}
					} else if (PrefsStore.isManual(context)) {
						startModeRow.setVisibility(View.VISIBLE);
						startModeText.setText(R.string.str_sys_widget_enable_by_manual);
					}
					// For the active profile there is nothing to apply, so the main button only
					// closes the dialog.
					applyButton.setText(R.string.str_bt_sure);
					applyButton.setOnClickListener(new CloseDialogListener(this));
				} else
					applyButton.setOnClickListener(new ModeSwitchListener(this));
			}
		}
	}

	/**
	 * Closes the database from onCreate, on both the normal path and the early-finish path; the
	 * null check covers an activity destroyed before onCreate set the field.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (database != null)
			database.close();
	}
}
