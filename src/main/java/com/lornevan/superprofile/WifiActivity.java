/*
 * Activity that lists Wi-Fi networks, lets the user pick a scan interval and schedules the alarms
 * behind the periodic Wi-Fi checks. onCreate wires the views, posts a refresh task after
 * refreshInterval and registers a receiver for the activity's own action. onResume rebuilds the
 * list, and onDestroy unregisters the receiver, closes the database and removes the task.
 * refreshWifiList orders names as the connected network first, then in-range names, then
 * out-of-range names, with profile-bound names ahead of the others in each range group. The static
 * helpers keep the interval and the alarm objects in fields of KeepAppRunService.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.ui.WifiListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiActivity extends Activity {
	LinearLayout scanLayout;
	private LinearLayout setLayout;
	private ListView wifiListView;

	/**
	 * Rebuilt on each refresh, it ends up holding the in-range SSIDs that are neither connected
	 * nor bound to a profile.
	 */
	private ArrayList ssidList;
	// 检测飞行模式状态
	private boolean airplaneModeOn = false;
	private TextView airModeTip;
	private ProfileDatabase2 wifiDb;
	/**
	 * Records whether a connected SSID was found on the last refresh, and is passed to the list
	 * adapter.
	 */
	private boolean connected;

	private WifiStateReceiver stateReceiver;
	/**
	 * Only checked for null, so once onDestroy clears it, refreshWifiList returns at once.
	 */
	Handler handler = new Handler();
	WifiHelper wifiHelper;
	Handler refreshHandler = new Handler();
	Runnable refreshTask;
	/**
	 * Delay in milliseconds before refreshTask first runs: 20000 ms, which is 20 seconds.
	 */
	public static long refreshInterval = 20000L;
	Handler resultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and its layout set with
		// setFeatureInt after it, or the custom title is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.wifi_layout);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
		
		scanLayout = (LinearLayout) findViewById(R.id.wifi_scan);
		setLayout = (LinearLayout) findViewById(R.id.wifi_set);
		wifiListView = (ListView) findViewById(R.id.list);
		wifiListView.setCacheColorHint(Color.TRANSPARENT);
		wifiListView.setDivider(getResources().getDrawable(R.drawable.line_b_x));
		wifiListView.setDividerHeight(2);
		
		// Airplane mode is read once here, and refreshWifiList uses this cached value without
		// checking it again.
		airplaneModeOn = checkAirplaneMode();
		airModeTip = (TextView) findViewById(R.id.wifi_tv_isclosed);

		refreshTask = new WifiRefreshRunnable(this);
		refreshHandler.postDelayed(refreshTask, refreshInterval);
		
		// 点击扫描列表事件
		scanLayout.setOnClickListener(new WifiScanClickListener(this));
		setLayout.setOnClickListener(new OpenWifiSettingsListener(this));
		
		resultHandler = new WifiEnableHandler(this);

		wifiDb = ProfileDatabase2.getInstance(this);
		wifiHelper = WifiHelper.getInstance(this);
		stateReceiver = new WifiStateReceiver(this);

		// 注册广播事件
		IntentFilter filter = new IntentFilter();
		// The receiver listens only for this action and is unregistered in onDestroy.
		filter.addAction("com.lornevan.superprofile.WifiActivity");
		registerReceiver(stateReceiver, filter);
	}

	/**
	 * Uses the wall clock with RTC_WAKEUP, so the check can wake the device, and the AlarmManager
	 * is created on first use and kept on KeepAppRunService.
	 */
	public static void checkWifiValid(Context context) {
		long minInterval = 60 * 1000;
		// 扫描间隔超过一分钟时，一分钟后触发一次检查
		long interval = PrefsStore.getInterval(context) * 60 * 1000;
		// Example: an interval of 5 gives 300000 ms, which is more than 60000, so repeating.check
		// fires at now plus 60000, while an interval of 1 gives exactly 60000 and schedules
		// nothing.
		if (interval > minInterval) {
			if (KeepAppRunService.wifiCheckAlarmManager == null) {
				KeepAppRunService.wifiCheckAlarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
			}

			// The fixed request code 100000 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
			// each call replaces the earlier pending check rather than adding a second one.
			KeepAppRunService.wifiCheckAlarmIntent = PendingIntent.getBroadcast(
					context, 100000,
					new Intent("repeating.check"),
					PendingIntent.FLAG_UPDATE_CURRENT);

			KeepAppRunService.wifiCheckAlarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + minInterval,
					KeepAppRunService.wifiCheckAlarmIntent);
		}
	}

	/**
	 * Sets a repeating alarm on the elapsed-real-time clock, so changes to the wall clock do not
	 * shift it, and an interval of 10 minutes gives a period of 600000 ms.
	 */
	public static void startWifiService(Context context) {
		KeepAppRunService.wifiRepeatAlarmIntent = PendingIntent.getBroadcast(
				context, 999999,
				new Intent("repeating"),
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The first trigger is the current elapsed time, so the first repeating broadcast goes out
		// right away.
		long time = SystemClock.elapsedRealtime();

		if (KeepAppRunService.wifiRepeatAlarmManager == null) {
			KeepAppRunService.wifiRepeatAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}

		KeepAppRunService.wifiRepeatAlarmManager.setRepeating(
				AlarmManager.ELAPSED_REALTIME_WAKEUP, time,
				PrefsStore.getInterval(context) * 60 * 1000,
				KeepAppRunService.wifiRepeatAlarmIntent);
	}

	// 弹出扫描间隔选择对话框，标记当前间隔
	static void showScanTimeDialog(WifiActivity activity, Context context,
			int interval) {
		// The radios order matches the six rows, so setDuration can fill one radio and clear
		// the other five.
		ImageView[] radios = new ImageView[6];
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.scan_time_select_dialog_layout, null);
		TableRow row1Minute = (TableRow) view.findViewById(R.id.row_1_minute);
		TableRow row3Minute = (TableRow) view.findViewById(R.id.row_3_minute);
		TableRow row5Minute = (TableRow) view.findViewById(R.id.row_5_minute);
		TableRow row10Minute = (TableRow) view.findViewById(R.id.row_10_minute);
		TableRow row30Minute = (TableRow) view.findViewById(R.id.row_30_minute);
		TableRow row60Minute = (TableRow) view.findViewById(R.id.row_60_minute);
		ImageView radio1Minute = (ImageView) view.findViewById(R.id.radio_1_minute);
		ImageView radio3Minute = (ImageView) view.findViewById(R.id.radio_3_minute);
		ImageView radio5Minute = (ImageView) view.findViewById(R.id.radio_5_minute);
		ImageView radio10Minute = (ImageView) view.findViewById(R.id.radio_10_minute);
		ImageView radio30Minute = (ImageView) view.findViewById(R.id.radio_30_minute);
		ImageView radio60Minute = (ImageView) view.findViewById(R.id.radio_60_minute);
		radios[0] = radio1Minute;
		radios[1] = radio3Minute;
		radios[2] = radio5Minute;
		radios[3] = radio10Minute;
		radios[4] = radio30Minute;
		radios[5] = radio60Minute;
		// Only the matching radio is filled, so an interval other than 1, 3, 5, 10, 30 or 60
		// leaves all six as the layout drew them.
		if (interval == 1) {
			radio1Minute.setImageResource(R.drawable.circle_enable);
		} else if (interval == 3) {
			radio3Minute.setImageResource(R.drawable.circle_enable);
		} else if (interval == 5) {
			radio5Minute.setImageResource(R.drawable.circle_enable);
		} else if (interval == 10) {
			radio10Minute.setImageResource(R.drawable.circle_enable);
		} else if (interval == 30) {
			radio30Minute.setImageResource(R.drawable.circle_enable);
		} else if (interval == 60) {
			radio60Minute.setImageResource(R.drawable.circle_enable);
		}
		// Each row's listener gets the shared radios array, its own radio and the dialog, and the
		// 60-minute row uses WifiDelayDialogListener.
		row1Minute.setOnClickListener(new WifiDuration1Listener(activity,
				radios, radio1Minute, dialog));
		row3Minute.setOnClickListener(new WifiDuration3Listener(activity,
				radios, radio3Minute, dialog));
		row5Minute.setOnClickListener(new WifiDuration5Listener(activity,
				radios, radio5Minute, dialog));
		row10Minute.setOnClickListener(new WifiDuration10Listener(activity,
				radios, radio10Minute, dialog));
		row30Minute.setOnClickListener(new WifiDuration30Listener(activity,
				radios, radio30Minute, dialog));
		row60Minute.setOnClickListener(new WifiDelayDialogListener(activity,
				radios, radio60Minute, dialog));
		// Zero spacing lets the inflated layout fill the dialog without the default padding.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	// 保存选中的扫描间隔，并更新单选图标
	static void setDuration(WifiActivity activity, ImageView[] radios,
			ImageView selected, int interval) {
		// Views compare by identity, so only the selected radio is filled, and a selected view not
		// in the array leaves all six cleared.
		for (ImageView radio : radios) {
			if (radio.equals(selected)) {
				radio.setImageResource(R.drawable.circle_enable);
			} else {
				radio.setImageResource(R.drawable.circle_disable);
			}
		}
		// The interval is stored in two places, in PrefsStore and under interval in the service
		// preferences, which must already be set.
		PrefsStore.setInterval(activity, interval);
		SharedPreferences.Editor editor = KeepAppRunService.preferences.edit();
		editor.putInt("interval", interval);
		editor.commit();
		// The start-all-services broadcast is sent only while PrefsStore reports the system as
		// running.
		if (PrefsStore.isSystemRunning(activity)) {
			activity.sendBroadcast(new Intent(
					SettingConstants.startAllServiceAction));
		}
	}

	/**
	 * A non-zero airplane-mode setting counts as on and also sets airplaneModeOn, and a missing
	 * setting is logged and treated as off.
	 */
	private boolean checkAirplaneMode() {
		try {
			boolean airplaneOn = Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON) != 0;
			if (airplaneOn) {
				return airplaneModeOn = true;
			}
			return false;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Without the service preferences the activity closes instead of building the list, since
		// later code reads them.
		if (KeepAppRunService.preferences == null) {
			finish();
		} else {
			refreshWifiList();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver from onCreate, and then closes the database and sets it to
		// null.
		unregisterReceiver(stateReceiver);
		if (wifiDb != null) {
			wifiDb.close();
			wifiDb = null;
		}

		// Clearing handler makes any later refreshWifiList call return before it touches the
		// closed database.
		if (handler != null) {
			handler = null;
		}
		if (refreshHandler != null) {
			// Removes the pending refreshTask so it cannot run after the activity is destroyed.
			refreshHandler.removeCallbacks(refreshTask);
			refreshHandler = null;
		}
	}

	public final void refreshWifiList() {
		if (handler == null) {
			return;
		}

		// ssidList collects candidate names, displayWifiNames builds the final order, and
		// scanSsids keeps each scanned name once.
		ssidList = new ArrayList<String>();
		List<String> displayWifiNames = new ArrayList<String>();
		ArrayList<String> scanSsids = new ArrayList<String>();
		List<String> storedWifiNames = wifiDb.getWifiNames();
		wifiHelper.refreshWifiInfo();
		WifiInfo connectionInfo = wifiHelper.getConnectionInfo();
		List<ScanResult> scanResults = wifiHelper.getScanResults();
		String connectedSsid = null;
		if (scanResults != null) {
			for (ScanResult result : scanResults) {
				String ssid = result.SSID;
				if (!scanSsids.contains(ssid)) {
					scanSsids.add(ssid);
				}
			}
		}
		List<WifiConfiguration> configuredNetworks = wifiHelper
				.getConfiguredNetworks();
		if (configuredNetworks != null) {
			for (WifiConfiguration config : configuredNetworks) {
				String ssid = config.SSID;
				// Configured SSIDs carry surrounding quotes, so the first and last characters are
				// cut, and "Home" with its quotes becomes Home.
				ssid = ssid.substring(1, ssid.length() - 1);
				ssidList.add(ssid);
			}
		}

		// removeAll followed by addAll puts the stored names last, so a name in both lists appears
		// only once.
		ssidList.removeAll(storedWifiNames);
		ssidList.addAll(storedWifiNames);

		// Names missing from the scan are out of range and are moved aside to be listed after
		// every in-range name. Example: connected A, in-range bound B, in-range C, out-of-range
		// bound D and out-of-range E are shown as A, B, C, D, E.
		List<String> removedSsids = new ArrayList<String>();
		for (String ssid : (ArrayList<String>) ssidList) {
			if (!scanSsids.contains(ssid)) {
				removedSsids.add(ssid);
			}
		}
		ssidList.removeAll(removedSsids);

		// A connected network is used only when scan results exist, and it is placed first and
		// taken out of ssidList.
		if (connectionInfo != null && scanResults != null) {
			String ssid = WifiHelper.getSsid(connectionInfo);
			if (ssid != null) {
				connectedSsid = ssid;
				ssidList.remove(connectedSsid);
				displayWifiNames.add(connectedSsid);
				connected = true;
			} else {
				connected = false;
			}
		} else {
			connected = false;
		}

		// Profile-bound in-range names come next and are removed from ssidList as they are added,
		// so the following loop adds only unbound names.
		Iterator<String> iterator = ssidList.iterator();
		while (iterator.hasNext()) {
			String ssid = iterator.next();
			if (wifiDb.isWifiAssignedToProfile(ssid)) {
				if (!displayWifiNames.contains(ssid)) {
					displayWifiNames.add(ssid);
				}
				iterator.remove();
			}
		}

		// The contains check skips names that are already listed, such as the connected one.
		for (String ssid : (ArrayList<String>) ssidList) {
			if (!displayWifiNames.contains(ssid)) {
				displayWifiNames.add(ssid);
			}
		}

		// Out-of-range names use the same order, with profile-bound names first and the rest after
		// them.
		Iterator<String> removedIterator = removedSsids.iterator();
		while (removedIterator.hasNext()) {
			String ssid = removedIterator.next();
			if (wifiDb.isWifiAssignedToProfile(ssid)) {
				if (!displayWifiNames.contains(ssid)) {
					displayWifiNames.add(ssid);
				}
				removedIterator.remove();
			}
		}
		for (String ssid : removedSsids) {
			if (!displayWifiNames.contains(ssid)) {
				displayWifiNames.add(ssid);
			}
		}

		airModeTip.setVisibility(View.GONE);

		// With airplane mode on, no new adapter is set, so the list keeps what it last showed and
		// only the tip appears.
		if (!airplaneModeOn) {
			airModeTip.setVisibility(View.GONE);
			wifiListView.setAdapter(new WifiListAdapter(this, displayWifiNames,
					scanSsids, connectedSsid, wifiDb, connected));
		} else {

			if (airplaneModeOn) {
				airModeTip.setText(R.string.str_sys_airmode);
				airModeTip.setVisibility(View.VISIBLE);
			}
		}
	}
}
