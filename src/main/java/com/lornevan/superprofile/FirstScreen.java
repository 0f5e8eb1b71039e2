/*
 * Runs at launch to prepare stored state and, once, show a setup guide. onCreate marks the app as
 * running, publishes the shared preferences through KeepAppRunService.preferences, and renames the
 * Default profile to Normal one time across the database and the trigger preference files. When
 * the guide is due, it shows it, seeding defaults on the very first run, and leaves the rest to
 * the check-box and begin-button listeners; otherwise it forwards to MainActivity and finishes.
 * importInitProfiles loads the bundled starter profiles from an XML asset, fills in ringtone and
 * notification sounds, and writes them to the database.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.LanguageUtils;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.file.ProfileXmlHandler;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * @ClassName: FirstScreen
 * @Description: 初次运行引导环境
 */
public class FirstScreen extends Activity {
	ProfileDatabase2 database;
	CheckBox profileCheckBox;
	/**
	 * Asset names for the starter profiles; the first is used when LanguageUtils reports Chinese,
	 * the second otherwise.
	 */
	String initProfileAssetName = "InitProfile.xml";
	String initProfileEnAssetName = "InitProfile_E.xml";

	/** 从assets中的初始情景模式文件导入情景模式，铃声为空时取第一个可用铃声 */
	static void importInitProfiles(FirstScreen screen) {
		// Any failure while opening, parsing or importing is logged and the whole import is
		// skipped; the stream is closed in finally either way.
		InputStream stream = null;
		try {
			stream = LanguageUtils.isChineseLanguage() ? screen.getAssets().open(screen.initProfileAssetName)
					: screen.getAssets().open(screen.initProfileEnAssetName);
			ProfileXmlHandler handler = new ProfileXmlHandler();
			// ProfileXmlHandler matches on localName, so the parser must be namespace aware.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(stream, handler);
			List<?> profiles = handler.getProfiles();
			if (profiles != null && profiles.size() > 0) {
				// Called before the static DeviceSettings helpers below, with the audio service
				// and this screen.
				DeviceSettings.getInstance((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE), screen);
				List<ContentValues> newProfiles = new ArrayList<ContentValues>();
				int size = profiles.size();
				for (int i = 0; i < size; i++) {
					ContentValues values = (ContentValues) profiles.get(i);
					// Each profile gets the device's default ringtone and notification. An empty
					// or literal "null" value falls back to the first list entry whose URI, looked
					// up by its position string, is non-empty, and stays as it is if there is
					// none.
					String ringName = DeviceSettings.getDefaultRingtone(screen);
					String notiName = DeviceSettings.getDefaultNotification(screen);
					// 铃声为空时使用第一个名称不为空的铃声
					if (ringName.equals("") || ringName.equals("null")) {
						for (Object item : DeviceSettings.getRingtoneList(screen, RingtoneManager.TYPE_RINGTONE)) {
							String name = DeviceSettings.getRingtoneUriAt(screen, RingtoneManager.TYPE_RINGTONE,
									Integer.parseInt((String) ((Map<?, ?>) item).get("position")));
							if (!name.equals("")) {
								ringName = name;
								break;
							}
						}
					}
					// 通知音为空时使用第一个名称不为空的通知音
					if (notiName.equals("") || notiName.equals("null")) {
						for (Object item : DeviceSettings.getRingtoneList(screen, RingtoneManager.TYPE_NOTIFICATION)) {
							String name = DeviceSettings.getRingtoneUriAt(screen, RingtoneManager.TYPE_NOTIFICATION,
									Integer.parseInt((String) ((Map<?, ?>) item).get("position")));
							if (!name.equals("")) {
								notiName = name;
								break;
							}
						}
					}
					values.put("ring_name", ringName);
					values.put("noti_name", notiName);
					newProfiles.add(values);
				}
				// Writes all the profiles in one call, together with the wifi mappings the parser
				// collected.
				screen.database.importProfiles(screen, newProfiles, handler.getWifiProfiles(), 3, null);
			}
		} catch (Exception e) {
			Log.e("target", "importInitProfiles", e);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置应用程序正在运行
		PrefsStore.setAppRunning(FirstScreen.this, true);

		// 获取应用程序配置文件对象
		KeepAppRunService.preferences = FirstScreen.this.getSharedPreferences(
				"preferences1.2.7", Context.MODE_PRIVATE);

		// 是否显示引导页面，默认为真
		boolean firstScreenTag = KeepAppRunService.preferences.getBoolean(
				"first_screen", true);
		Log.e("%%%%%%%%%%%%%%%%%firstScreen", firstScreenTag + "");
		// 获取数据库
		database = ProfileDatabase2.getInstance(FirstScreen.this);

		// 将名为Default的情景模式改名为Normal（只执行一次）
		if (!KeepAppRunService.preferences.getBoolean("default_chang", false)) {
			// Guarded by the default_chang flag so the rename runs only once. It updates profile
			// rows, the saved default profile name, and the profile names stored by the time and
			// schedule triggers.
			SQLiteDatabase db = database.getWritableDatabase();
			// default改（normal）
			ContentValues values = new ContentValues();
			values.put("profile_name", "Normal");
			// Only rows named exactly Default change; if none exist, the update touches nothing,
			// but the flag is still set.
			db.update("profiles", values, "profile_name='Default'", null);
			// 保存
			KeepAppRunService.preferences.edit()
					.putBoolean("default_chang", true).commit();
			SharedPreferences sp = KeepAppRunService.preferences;
			String defaultName = sp.getString(SettingConstants.defaultProfileKey, "");
			if (!defaultName.equals("")) {
				if (defaultName.equals("Default")) {
					// 重新保存
					sp.edit()
							.putString(SettingConstants.defaultProfileKey,
									"Normal").commit();
				}
			}
			// 时间触发器
			SharedPreferences timePrefs = getSharedPreferences(
					"Time", Context.MODE_PRIVATE);
			String name = timePrefs.getString("time_profile_name", "");
			if (name.equals("Default")) {
				Editor editor = timePrefs.edit();
				editor.putString("time_profile_name",
						"Normal");
				editor.commit();
			}
			// 行程表触发器
			SharedPreferences schedulePrefs = getSharedPreferences(
					"schedule", Context.MODE_PRIVATE);
			String calendarProfileName = schedulePrefs.getString(
					"calendar_profile_name", "");
			if (calendarProfileName.equals("Default")) {
				Editor editor = schedulePrefs.edit();
				editor.putString("calendar_profile_name",
						"Normal");
				editor.commit();
			}
		}

		// The guide appears only while the first_screen preference is true (its default) and
		// PrefsStore has not recorded a run; both branches record the run before going on.
		if (firstScreenTag && !PrefsStore.isFirstScreenRun(this)) {

			PrefsStore.setFirstScreenRun(this, true);

			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.first_screen_layout);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);

			CheckBox firstScreenCheckBox = (CheckBox) this.findViewById(R.id.first_screen_check);

			TextView profileTextView = (TextView) this.findViewById(R.id.profile);
			TextView profileInfoTextView = (TextView) this.findViewById(R.id.profile_info);
			// 程序是否第一次运行
			boolean firstRunTag = KeepAppRunService.preferences.getBoolean(
					"first_run", true);
			profileCheckBox = (CheckBox) this.findViewById(R.id.first_screen_proflie);
			LinearLayout importRow = (LinearLayout) this.findViewById(R.id.imp);
			Log.e("%%%%%%%%%%%%%%%%%firstRun", firstRunTag + "");
			// 程序已经运行过，则隐藏导入初始情景模式的选项
			if (!firstRunTag) {
				importRow.setVisibility(View.GONE);
				profileTextView.setVisibility(View.GONE);
				profileInfoTextView.setVisibility(View.GONE);

			} else {
				// 初始化图标为选中
				profileCheckBox.setChecked(true);
				// On the first run only: legacy data is migrated, the import box starts checked,
				// and first_run is cleared so later guide screens hide the import option.
				ProfileDatabase2.migrateFromLegacy(this);
				// 改写配置文件
				Editor editor = KeepAppRunService.preferences.edit();
				editor.putBoolean("first_run", false);
				// Both trigger services start out stopped, autorun is on, and the current time is
				// saved as first_run_time.
				editor.putBoolean(SettingConstants.timeServiceRunText, false);
				editor.putBoolean(SettingConstants.wifiServiceRunText, false);
				// 初次运行项其他默认值
				editor.putBoolean("autorun", true);
				Calendar c = Calendar.getInstance();
				editor.putLong("first_run_time", c.getTimeInMillis());
				editor.commit();
			}

			// 复选框监听器
			firstScreenCheckBox.setOnCheckedChangeListener(new FirstScreenCheckListener(this));
			// 开始按钮监听器
			Button beginButton = (Button) findViewById(R.id.first_screen_begin);
			// Finishing the guide is left to FirstRunFinishListener, which receives this activity.
			beginButton.setOnClickListener(new FirstRunFinishListener(this));
			setTitle(R.string.app_name);
		} else {
			PrefsStore.setFirstScreenRun(this, true);
			Intent intent = new Intent(this, MainActivity.class);
			// SINGLE_TOP reuses MainActivity if it is already at the top of its task instead of
			// creating another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * Closes the database instance obtained in onCreate.
	 */
	@Override
	protected void onDestroy() {
		// 数据库关闭
		database.close();
		super.onDestroy();
	}
}
