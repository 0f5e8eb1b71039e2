/*
 * Lists the stored profiles and switches the list between normal, edit and delete views through
 * reloadProfiles, which rebuilds a ProfileListAdapter from ProfileDatabase2 using two mode flags.
 * onCreate also assigns the KeepAppRunService.preferences handle that MainActivity and
 * MenuActivity check. Once per install it runs initDefaultProfile, which makes sure a "Normal"
 * profile exists and, if no profile is marked active, fills it with the device's current settings
 * and marks it active. The menu key opens MenuActivity, and a refresh result is passed to
 * MainActivity as a destroyMainAction broadcast.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.core.BluetoothState;
import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.GpsHelper;
import com.lornevan.superprofile.core.MobileDataUtils;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.RotationUtil;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.ui.ProfileListAdapter;

import java.util.List;

public class ProfileActivity extends Activity implements View.OnClickListener
{

	// 配置数据库
	private ProfileDatabase2 profileDb;

	// 默认情景模式列表的控件
	private ListView profileList;

	// 所有配置
	private List profiles;

	// 音量控制模块
	private AudioManager audioManager;

	// 声音设置
	private DeviceSettings soundSettings;

	// 增加按钮布局
	private LinearLayout addButtonLayout;

	// 编辑按钮布局
	private LinearLayout editButtonLayout;

	// 删除按钮布局
	private LinearLayout deleteButtonLayout;

	// 编辑按钮图标
	private ImageView editIcon;

	// 编辑按钮文本
	private TextView editText;

	// 列表适配器
	ProfileListAdapter profileAdapter;

	// 进入列表编辑模式
	private int editMode;

	/**
	 * Request code for MenuActivity; as a char it is widened to int when compared with
	 * requestCode.
	 */
	public static char MENU_REQUEST_CODE = 7;

	/**
	 * Returned together with MENU_REQUEST_CODE, this triggers the destroy broadcast here and the
	 * exit in MainActivity.
	 */
	public static char REFRESH_RESULT_CODE = 8;

	/**
	 * Action the status receiver is registered for in onCreate.
	 */
	public static String REFRESH_ACTION = "interface_refresh";

	private ProfileStatusReceiver refreshReceiver;

	Handler handler = new Handler();

	private WifiHelper wifiSettings;

	// The list mode (showDetails, compactMode) of the last reload, kept by the delayed refresh
	Pair<Boolean, Boolean> pendingSettings;

	public static void initDefaultProfile(Context context, ProfileDatabase2 profileDb,
			WifiHelper wifiHelper, DeviceSettings soundSettings)
	{
		// 若没有任何情景模式，则创建默认配置
		List profileList = profileDb.getAllProfiles();

		// A null or empty list gets a single row named Normal; the update below targets that name,
		// so without this row there would be nothing to fill.
		if (profileList == null || profileList.size() <= 0)
		{
			// 创建默认配置
			ContentValues values = new ContentValues();
			values.put("profile_name", "Normal");
			profileDb.insertRow("profiles", values);
		}

		// 判断当前是否有一个情景被使用
		boolean isUsed = false;

		// The query only asks whether any row holds the active state: moveToFirst is true when at
		// least one row matches, and a null cursor leaves isUsed false.
		SQLiteDatabase db = profileDb.getReadableDatabase();
		// 判断当前是否有使用的情景模式
		String selection = "state=? ";
		// This matches rows whose state equals activeProfileState. That is the same value written below
		// to mark a profile as in use.
		String[] selectionArgs = {SettingConstants.activeProfileState.toString()};
		String[] columns = {"_ID"};
		Cursor cursor = db.query("profiles", columns, selection, selectionArgs,
				null, null, null);
		if (cursor != null)
		{
			isUsed = cursor.moveToFirst();
			cursor.close();
		}
		db.close();

		if (!isUsed)
		{
			Log.i("target","ProfileActivity:=====no profile is used.");
			ContentValues deviceValues = new ContentValues();
			// 设置WIFI状态
			if (wifiHelper.isWifiEnabled())
				deviceValues.put("wifi_state", SettingConstants.wifiOnState);
			else
				deviceValues.put("wifi_state", SettingConstants.wifiOffState);
			// GPRS
			MobileDataUtils mobileData = new MobileDataUtils();
			// Each device setting is sampled now and mapped to the SettingConstants on/off value
			// its profile column stores.
			if(mobileData.isMobileDataOn(context))
				deviceValues.put("s3g_state", SettingConstants.s3gOnState);
			else
				deviceValues.put("s3g_state", SettingConstants.s3gOffState);
			// 设置GPS状态
			if (GpsHelper.isGpsEnabled(context))
				deviceValues.put("gps_state", SettingConstants.gpsOnState);
			else
				deviceValues.put("gps_state", SettingConstants.gpsOffState);

			// 设置自动旋转状态
			if (RotationUtil.isAutoRotationEnabled(context))
				deviceValues.put("auto_rotation_state", true);
			else
				deviceValues.put("auto_rotation_state", false);

			// 设置蓝牙状态
			BluetoothState bluetoothState = new BluetoothState();
			if (bluetoothState.isBluetoothEnabled())
				deviceValues.put("bluetooth_state",
						SettingConstants.bluetoothOnState);
			else
				deviceValues.put("bluetooth_state",
						SettingConstants.bluetoothOffState);

			// 振动模式
			if (soundSettings.isVibrateOn())
				deviceValues.put("vibrate_state",
						SettingConstants.vibrateOnState);
			else
				deviceValues.put("vibrate_state",
						SettingConstants.vibrateOffState);

			// 音量
			int mode = soundSettings.getRingerMode();
			// NORMAL maps to ringerNormalState, while SILENT and VIBRATE both store
			// ringerSilentState, with vibration recorded in vibrate_state; any other mode leaves
			// ringer_mode unset.
			if (mode == AudioManager.RINGER_MODE_NORMAL)
			{
				deviceValues.put("ringer_mode", SettingConstants.ringerNormalState);
			}
			else if (mode == AudioManager.RINGER_MODE_SILENT)
			{
				deviceValues.put("ringer_mode", SettingConstants.ringerSilentState);
			}
			else if (mode == AudioManager.RINGER_MODE_VIBRATE)
			{
				deviceValues.put("ringer_mode", SettingConstants.ringerSilentState);
			}

			// 铃声名称
			deviceValues.put("ring_name", DeviceSettings.getDefaultRingtone(context));

			// 通知名称
			deviceValues.put("noti_name", DeviceSettings.getDefaultNotification(context));

			// 铃声音量
			deviceValues.put("ring_value", soundSettings.getRingVolume());

			// 通知音量
			deviceValues.put("noti_value", soundSettings.getNotificationVolume());

			// 媒体音量
			deviceValues.put("media_value", soundSettings.getMusicVolume());

			// 闹钟音量
			deviceValues.put("alarm_value", soundSettings.getAlarmVolume());

			// 振动效果
			if (soundSettings.isVibrateOn())
				deviceValues.put("vibrate_state",
						SettingConstants.vibrateOnState);
			else
				deviceValues.put("vibrate_state",
						SettingConstants.vibrateOffState);

			// 屏幕亮度
			deviceValues.put("screen_bright",
					DeviceSettings.getScreenBrightness(context));

			// 设置屏幕锁定时间
			deviceValues.put("screen_timeout",
					DeviceSettings.getScreenTimeout(context));

			// 设置情景模式为正在使用
			deviceValues.put("state", SettingConstants.activeProfileState);

			// 修改默认方案
			SQLiteDatabase writableDb = profileDb.getWritableDatabase();
			// Every row named Normal receives the sampled values plus the active state, which
			// makes it the row the state query above finds on a later call.
			int result = writableDb.update("profiles", deviceValues,
					"profile_name=?", new String[]{"Normal"});
			writableDb.close();

			// update returns how many rows changed: 0 when no profile is named Normal
			if (result < 1)
			{
				// 提示更新失败
				Toast.makeText(context, "Update default profile faild!", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 用于重新载入列表
	public final void reloadProfiles(boolean showDetails, boolean compactMode)
	{
		// profileDb is null only before onCreate assigns it. Each call fetches the names again and
		// replaces the adapter; the flags give (false,false) for the normal list, (true,false) for
		// the edit view and (false,true) for the delete view.
		if (profileDb != null)
		{
			pendingSettings = new Pair<Boolean, Boolean>(showDetails, compactMode);
			// 获取所有配置名称
			profiles = profileDb.getProfileNames();

			// 创建显示列表
			profileAdapter = new ProfileListAdapter(this, profiles, profileDb, showDetails,
					compactMode);
			profileList.setAdapter(profileAdapter);
		}
	}

	// 接收子Activity结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 当MenuActivity结束时，finish() Main Activity
		if (requestCode == MENU_REQUEST_CODE && resultCode == REFRESH_RESULT_CODE)
		{
			// 向Main发送的消息
			Intent destroyMainIntent = new Intent(SettingConstants.destroyMainAction);
			// MainActivity's receiver listens for this action and shuts the app down, so the
			// menu's refresh result reaches it by broadcast.
			sendBroadcast(destroyMainIntent);
		}

	}

	// 按钮点击事件
	@Override
	public void onClick(View v)
	{

		Intent intent;

		switch (v.getId())
		{

			case R.id.profile_add : // 新增

				intent = new Intent();
				// 指定调用的Activity
				intent.setClass(ProfileActivity.this, EditOrNewPvActivity.class);
				startActivity(intent);
				break;

			case R.id.profile_edit : // 编辑
				// editMode toggles between 0 and 1: entering edit hides the add button and reloads
				// with details, and leaving restores both.
				if (editMode == 0)
				{
					editMode = 1;

					editIcon.setImageResource(R.drawable.back);

					editText.setText(R.string.str_exit_edit_mode);

					addButtonLayout.setVisibility(View.GONE);
					reloadProfiles(true, false);

				}
				else
				{
					editMode = 0;

					editIcon.setImageResource(R.drawable.edit);

					editText.setText(R.string.str_profile_edit);

					addButtonLayout.setVisibility(View.VISIBLE);
					reloadProfiles(false, false);
				}
				break;

			case R.id.profile_delete : // 删除

				// Delete sets mode 1 with the compact list, so a later edit click takes the else
				// branch back to the normal list, as does the back key.
				editMode = 1;

				addButtonLayout.setVisibility(View.GONE);

				editIcon.setImageResource(R.drawable.back);
				editText.setText(R.string.str_exit_delete_mode);
				reloadProfiles(false, true);

				break;

			default :
				break;
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		refreshReceiver = new ProfileStatusReceiver(this);
		// 设置接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lornevan.superprofile.WifiActivity");

		filter.addAction(REFRESH_ACTION);
		// Registered without any condition, which is why onDestroy unregisters without a guard.
		registerReceiver(refreshReceiver, filter);

		// Sets the shared handle that MainActivity.onCreate, onResume and MenuActivity.onCreate
		// test for null; it is assigned again below with the same file and mode.
		KeepAppRunService.preferences = this.getSharedPreferences(
				"preferences1.2.7", Activity.MODE_PRIVATE);

			
		setContentView(R.layout.profile_layout);

		profileDb = ProfileDatabase2.getInstance(this);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// 声音管理模块
		soundSettings = DeviceSettings.getInstance(audioManager, this);

		KeepAppRunService.preferences = this.getSharedPreferences(
				"preferences1.2.7", Activity.MODE_PRIVATE);

		// 创建Wifi帮助类
		wifiSettings = WifiHelper.getInstance(this);

		// The saved flag is set before initDefaultProfile runs, so the default setup runs once
		// even if it fails partway.
		if(!PrefsStore.isDefaultProfileSaved(this)) {
			PrefsStore.setDefaultProfileSaved(this, true);
			initDefaultProfile(this, profileDb, wifiSettings, soundSettings);
		}

		// 获取默认情景模式列表控件
		profileList = (ListView) findViewById(R.id.list_view);
		profileList.setCacheColorHint(Color.TRANSPARENT);
		profileList.setDivider(getResources().getDrawable(R.drawable.line_g_x));
		// Divider height is in pixels.
		profileList.setDividerHeight(2);

		addButtonLayout = (LinearLayout) findViewById(R.id.profile_add);

		editButtonLayout = (LinearLayout) findViewById(R.id.profile_edit);

		deleteButtonLayout = (LinearLayout) findViewById(R.id.profile_delete);

		editIcon = (ImageView) findViewById(R.id.edit);

		editText = (TextView) findViewById(R.id.edit_text);

		// 添加监听
		addButtonLayout.setOnClickListener(this);
		deleteButtonLayout.setOnClickListener(this);
		editButtonLayout.setOnClickListener(this);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		if (profileDb != null)
			profileDb.close();
	}

	/** 拦截返回事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// 当用户点击菜单按钮时
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent(this, MenuActivity.class);
			startActivityForResult(intent, MENU_REQUEST_CODE);
			return true;
		}

		// 当用户点击BACK键时
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 查看主程序是否在进行编辑，按Back键时，返回一般查看模式
			if (profileAdapter == null)
			{
				return super.onKeyDown(keyCode, event);
			}

			// In the delete (compact) or edit (details) view, back returns to the normal list and
			// consumes the key; in the normal view it falls through to default handling.
			if (profileAdapter.compactMode)
			{
				profileAdapter.compactMode = false;

				profileAdapter.showDetails = false;

				editMode = 0;

				editIcon.setImageResource(R.drawable.edit);

				editText.setText(R.string.str_profile_edit);

				addButtonLayout.setVisibility(View.VISIBLE);

				reloadProfiles(false, false);

				return true;
			}

			if (profileAdapter.showDetails)
			{

				profileAdapter.compactMode = false;

				profileAdapter.showDetails = false;

				editMode = 0;

				editIcon.setImageResource(R.drawable.edit);

				editText.setText(R.string.str_profile_edit);

				addButtonLayout.setVisibility(View.VISIBLE);

				reloadProfiles(false, false);

				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{		
		super.onResume();
		// 退出列表编辑模式
		if (editIcon != null && editText != null && addButtonLayout != null
				&& deleteButtonLayout != null)
		{
			// Each resume leaves edit and delete mode, and the reload below picks up profiles
			// added or changed on other screens.
			editMode = 0;
			editIcon.setImageResource(R.drawable.edit);
			editText.setText(R.string.str_profile_edit);
			addButtonLayout.setVisibility(View.VISIBLE);
		}

		// 获取所有配置名称
		reloadProfiles(false, false);

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
