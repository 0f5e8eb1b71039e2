/*
 * Shows the automatic trigger settings: a master switch for the profile system, plus on/off boxes
 * for the wifi, time and calendar triggers, each with a row that opens its own setup screen.
 * Switch states live in PrefsStore and are also written to SwitchPreferences and to each
 * ImageView's Boolean tag, which onClick reads to decide the next state. refreshCheckboxes and
 * refreshNotSetLabels rebuild the view from storage in onCreate and again on every onResume, so
 * changes made in the setup screens appear on return. Toggling a trigger while the system runs
 * briefly disables the boxes and broadcasts the start-all-services action.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.SwitchPreferences;
import com.lornevan.superprofile.database.ProfileDatabase2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: AutoTriggerActivity
 * @Description: 触发器页面
 */
public class AutoTriggerActivity extends Activity implements OnClickListener {

	private RelativeLayout wifiRow;
	private RelativeLayout timeRow;
	private RelativeLayout calendarRow;
	private TextView wifiNotSetLabel;
	private TextView timeNotSetLabel;
	private TextView scheduleNotSetLabel;
	private ProfileDatabase2 database;
	/**
	 * Created in onCreate from AutoTriggerHandler before any click can reach lockCheckboxes, which
	 * posts a delayed message to it.
	 */
	private Handler handler;
	ImageView profileCheckbox;
	ImageView wifiCheckbox;
	ImageView timeCheckbox;
	ImageView calendarCheckbox;
	private Intent launchIntent;//跳转前的临时intent
	
	/** 刷新提示标签的状态 */
	private void refreshNotSetLabels() {
		// A label shows when its trigger has no profile linked. For wifi, at least one wifi_state
		// row needs a non-null, non-zero profile_id: rows (0, A) and (5, B) hide the label, while
		// (0, A) alone or an empty table shows it.
		boolean isWifiConfEnable = false;
		boolean isAlarmEnable = false;
		// 读取wifi_state表中的wifi与情景模式的关联
		List<ContentValues> wifiList = null;
		List<ContentValues> wifiStates = new ArrayList<ContentValues>();
		SQLiteDatabase readableDatabase = database.getReadableDatabase();
		Cursor cursor = readableDatabase.query("wifi_state", null, null, null,
				null, null, null, null);
		// A null cursor leaves wifiList null, which the check below treats the same as an empty
		// table.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("profile_id",
						cursor.getInt(cursor.getColumnIndex("profile_id")));
				values.put("wifi_name",
						cursor.getString(cursor.getColumnIndex("wifi_name")));
				wifiStates.add(values);
			}
			cursor.close();
			readableDatabase.close();
			wifiList = wifiStates;
		} else {
			readableDatabase.close();
		}
		// 判断wifi是否有关联的配置文件
		if (wifiList != null && wifiList.size() != 0) {
			Iterator<ContentValues> iterator = wifiList.iterator();
			while (iterator.hasNext()) {
				ContentValues cv = iterator.next();
				if (cv.getAsInteger("profile_id") != null
						&& cv.getAsInteger("profile_id") != 0) {
					isWifiConfEnable = true;
					break;
				}
			}
			if (!isWifiConfEnable) {
				wifiNotSetLabel.setVisibility(View.VISIBLE);
			} else {
				wifiNotSetLabel.setVisibility(View.GONE);
			}
		} else {
			wifiNotSetLabel.setVisibility(View.VISIBLE);
		}
		

		// 判断时间是否有关联的配置文件
		SharedPreferences timePreferences = getSharedPreferences(
				"Time",
				Context.MODE_PRIVATE);
		// The time and calendar triggers keep their linked profile id in separate preference
		// files; 0, which is also the default when the key is missing, means none is set.
		isAlarmEnable = (timePreferences.getInt(
				"time_profile_id", 0) != 0);
		if (isAlarmEnable != true) {
			timeNotSetLabel.setVisibility(View.VISIBLE);
		} else {
			timeNotSetLabel.setVisibility(View.GONE);
		}

		// 判断行程表是否有关联的配置文件
		SharedPreferences schedulePreferences = getSharedPreferences(
				"schedule",
				Context.MODE_PRIVATE);
		isAlarmEnable = (schedulePreferences.getInt(
				"calendar_profile_id", 0) != 0);
		if (isAlarmEnable != true) {
			scheduleNotSetLabel.setVisibility(View.VISIBLE);
		} else {
			scheduleNotSetLabel.setVisibility(View.GONE);
		}
	}

	/** 刷新复选框类型 */
	private void refreshCheckboxes() {

		// 个性模式
		if (PrefsStore.isSystemRunning(AutoTriggerActivity.this)) {
			// The Boolean tag must be set here before the first click, because onClick reads it as
			// the current state and unboxes it.
			profileCheckbox.setTag(true);
			profileCheckbox.setImageResource(R.drawable.checkbox_enable);
		} else {
			profileCheckbox.setTag(false);
			profileCheckbox.setImageResource(R.drawable.checkbox_disable);
		}

		// WIFI触发器
		if (PrefsStore.isWifiServiceRunning(AutoTriggerActivity.this)) {
			wifiCheckbox.setTag(true);
			wifiCheckbox.setImageResource(R.drawable.checkbox_enable);
		} else {
			wifiCheckbox.setTag(false);
			wifiCheckbox.setImageResource(R.drawable.checkbox_disable);
		}

		// 时间触发器
		if (PrefsStore.isTimeAlarmRunning(AutoTriggerActivity.this)) {
			timeCheckbox.setTag(true);
			timeCheckbox.setImageResource(R.drawable.checkbox_enable);
		} else {
			timeCheckbox.setTag(false);
			timeCheckbox.setImageResource(R.drawable.checkbox_disable);
		}

		// 日历触发器
		if (PrefsStore.isScheduleAlarmRunning(AutoTriggerActivity.this)) {
			calendarCheckbox.setTag(true);
			calendarCheckbox.setImageResource(R.drawable.checkbox_enable);
		} else {
			calendarCheckbox.setTag(false);
			calendarCheckbox.setImageResource(R.drawable.checkbox_disable);
		}
	}

	/**
	 * Broadcasts the start-all-services action, but only while the profile system is switched on;
	 * otherwise changes are stored and nothing is sent.
	 */
	private void notifyProfileChanged() {
		if (PrefsStore.isSystemRunning(this)) {
			Intent intent = new Intent(SettingConstants.startAllServiceAction);
			AutoTriggerActivity.this.sendBroadcast(intent);
		}
	}

	/** 锁定复选框能否点击 */
	private void lockCheckboxes() {
		// Blocks further taps on all four boxes and posts an empty message to the handler 600 ms
		// later; what happens next is up to AutoTriggerHandler.
		profileCheckbox.setClickable(false);
		wifiCheckbox.setClickable(false);
		timeCheckbox.setClickable(false);
		calendarCheckbox.setClickable(false);
		handler.sendMessageDelayed(new Message(),  600 );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the time row and 2 from the calendar row. The setup screen
		// must return the same number as its result code, and the broadcast goes out only if that
		// trigger and the profile system are both on.
		if(requestCode == 1 && resultCode == 1){
			if (PrefsStore.isTimeAlarmRunning(this)
					&& PrefsStore.isSystemRunning(this)) {
				notifyProfileChanged();
			}
		}else if(requestCode == 2 && resultCode == 2
				&& PrefsStore.isScheduleAlarmRunning(this)
				&& PrefsStore.isSystemRunning(this)){
			notifyProfileChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 切换个性模式
		case R.id.checkbox_enable:
			// Turning the master switch off stores false, swaps the icon, and broadcasts the
			// disable-image and stop-and-cancel-all-services actions; turning it on mirrors this
			// with the enable-image and start-all-services actions.
			if (((Boolean) profileCheckbox.getTag())) {
				profileCheckbox.setTag(false);
				PrefsStore.setSystemRunning(AutoTriggerActivity.this, false);
				profileCheckbox.setImageResource(R.drawable.checkbox_disable);
				// 写入个性模式开关状态
				SwitchPreferences.saveSwitchState(this, 4, false);
				Intent intent = new Intent(SettingConstants.imgDisableAction);
				AutoTriggerActivity.this.sendBroadcast(intent);
				Intent stopIntent = new Intent(SettingConstants.stopCancelAllServiceAction);
				AutoTriggerActivity.this.sendBroadcast(stopIntent);
			} else {
				profileCheckbox.setTag(true);
				PrefsStore.setSystemRunning(AutoTriggerActivity.this, true);
				profileCheckbox.setImageResource(R.drawable.checkbox_enable);
				// 写入个性模式开关状态
				SwitchPreferences.saveSwitchState(this, 4, true);
				Intent intent = new Intent(SettingConstants.imgEnableAction);
				AutoTriggerActivity.this.sendBroadcast(intent);
				Intent startIntent = new Intent(SettingConstants.startAllServiceAction);
				AutoTriggerActivity.this.sendBroadcast(startIntent);
			}
			break;

		// 打开wifi设置页面
		case R.id.wifi_row:
			// The wifi screen is started without a request code, so returning from it triggers
			// only the onResume refresh, not onActivityResult.
			launchIntent = new Intent(AutoTriggerActivity.this,
					WifiActivity.class);
			startActivity(launchIntent);
			break;

		// 切换wifi触发器选择框
		case R.id.wifi_checkbox:
			if (((Boolean) wifiCheckbox.getTag())) {
				// 将wifi触发器禁用
				PrefsStore
						.setWifiServiceRunning(AutoTriggerActivity.this, false);
				// 写入wifi开关状态
				SwitchPreferences.saveSwitchState(this, 3, false);
				wifiCheckbox.setTag(false);
				wifiCheckbox.setImageResource(R.drawable.checkbox_disable);
			} else {
				// 将wifi触发器启用
				PrefsStore.setWifiServiceRunning(AutoTriggerActivity.this,true);
				// 写入wifi开关状态
				SwitchPreferences.saveSwitchState(this, 3, true);
				wifiCheckbox.setTag(true);
				wifiCheckbox.setImageResource(R.drawable.checkbox_enable);
			}
			// 如果当前个性模式正在运行，则短暂锁定复选框
			if (PrefsStore.isSystemRunning(AutoTriggerActivity.this)) {
				lockCheckboxes();
			}
			// Called after every trigger toggle; it sends nothing when the profile system is off.
			notifyProfileChanged();
			break;

		// 打开时间设置页面
		case R.id.time_row:
			launchIntent = new Intent(AutoTriggerActivity.this,
					SettingTimeActivity.class);
			// Request code 1 ties the result to the time branch of onActivityResult.
			startActivityForResult(launchIntent, 1);
			break;

		// 切换时间触发器选择框
		case R.id.time_checkbox:
			// Same pattern as the wifi box: flip the stored flag, record it in SwitchPreferences,
			// then update the tag and icon.
			if (((Boolean) timeCheckbox.getTag())) {
				// 将时间触发器禁用
				PrefsStore.setTimeAlarmRunning(AutoTriggerActivity.this, false);
				// 写入时间开关状态
				SwitchPreferences.saveSwitchState(this, 2, false);
				timeCheckbox.setTag(false);
				timeCheckbox.setImageResource(R.drawable.checkbox_disable);
			} else {
				PrefsStore.setTimeAlarmRunning(AutoTriggerActivity.this, true);
				// 写入时间开关状态
				SwitchPreferences.saveSwitchState(this, 2, true);
				timeCheckbox.setTag(true);
				timeCheckbox.setImageResource(R.drawable.checkbox_enable);
			}
			if (PrefsStore.isSystemRunning(AutoTriggerActivity.this)) {
				lockCheckboxes();
			}
			notifyProfileChanged();
			break;

		// 打开日历设置页面
		case R.id.calendar_row:
			launchIntent = new Intent(AutoTriggerActivity.this,
					SetCalendarActivity.class);
			// Request code 2 ties the result to the calendar branch of onActivityResult.
			startActivityForResult(launchIntent, 2);
			break;

		// 切换日历触发器选择框
		case R.id.calendar_checkbox:
			// SwitchPreferences stores the calendar switch under 1, as this class uses 3 for wifi,
			// 2 for time and 4 for the master switch.
			if (((Boolean) calendarCheckbox.getTag())) {
				// 将日历触发器禁用
				PrefsStore.setScheduleAlarmRunning(AutoTriggerActivity.this,
						false);
				// 写入日历开关状态
				SwitchPreferences.saveSwitchState(this, 1, false);
				calendarCheckbox.setTag(false);
				calendarCheckbox.setImageResource(R.drawable.checkbox_disable);
			} else {
				// 将日历触发器启用
				PrefsStore.setScheduleAlarmRunning(AutoTriggerActivity.this,
						true);
				// 写入日历开关状态
				SwitchPreferences.saveSwitchState(this, 1, true);
				calendarCheckbox.setTag(true);
				calendarCheckbox.setImageResource(R.drawable.checkbox_enable);
			}
			if (PrefsStore.isSystemRunning(AutoTriggerActivity.this)) {
				lockCheckboxes();
			}
			notifyProfileChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.auto_trigger_layout);

		// 初始化
		database = ProfileDatabase2.getInstance(AutoTriggerActivity.this);
		wifiRow = (RelativeLayout) findViewById(R.id.wifi_row);
		timeRow = (RelativeLayout) findViewById(R.id.time_row);
		calendarRow = (RelativeLayout) findViewById(R.id.calendar_row);
		wifiNotSetLabel = (TextView) findViewById(R.id.wifi_not_set);
		timeNotSetLabel = (TextView) findViewById(R.id.time_not_set);
		scheduleNotSetLabel = (TextView) findViewById(R.id.schedule_not_set);
		profileCheckbox = (ImageView) findViewById(R.id.checkbox_enable);
		wifiCheckbox = (ImageView) findViewById(R.id.wifi_checkbox);
		timeCheckbox = (ImageView) findViewById(R.id.time_checkbox);
		calendarCheckbox = (ImageView) findViewById(R.id.calendar_checkbox);

		// 添加click监听器
		wifiRow.setOnClickListener(this);
		timeRow.setOnClickListener(this);
		calendarRow.setOnClickListener(this);
		profileCheckbox.setOnClickListener(this);
		wifiCheckbox.setOnClickListener(this);
		timeCheckbox.setOnClickListener(this);
		calendarCheckbox.setOnClickListener(this);

		//初始化handler
		handler = new AutoTriggerHandler(AutoTriggerActivity.this);

		// 刷新
		refreshNotSetLabels();
		// Together with the call above, this fills labels and boxes from stored state; onResume
		// repeats both each time the screen comes back.
		refreshCheckboxes();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Re-reads storage so edits made in WifiActivity, SettingTimeActivity or SetCalendarActivity
	 * show when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 刷新
		refreshCheckboxes();
		refreshNotSetLabels();
	}
}
