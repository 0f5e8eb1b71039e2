/*
 * Hosts the app's two-tab main screen as an ActivityGroup: ProfileActivity and AutoTriggerActivity
 * run embedded through the local activity manager, and showTab puts the decor view of one of them
 * into the container layout. onCreate first checks the shared KeepAppRunService.preferences
 * handle, which ProfileActivity.onCreate assigns, and sends the user to FirstScreen when it is
 * null or when the widget-launch condition holds. Otherwise it starts the keep-alive service,
 * builds both tabs, registers a broadcast receiver and runs the one-time APN rewrite and rating
 * prompt. The menu key opens MenuActivity for a result, and a matching refresh result tears
 * everything down through stopAllAndExit.
 */
package com.lornevan.superprofile;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.superprofile.bc.AlarmReceiver;
import com.lornevan.superprofile.core.AppProcessUtil;
import com.lornevan.superprofile.core.MobileDataUtils;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileInfo;
import com.lornevan.superprofile.core.ProfileNameMatcher;
import com.lornevan.superprofile.core.ServiceUtils;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * MainActivity
 * 工程主界面
 */
public class MainActivity extends ActivityGroup
{

	// 当前显示的标签页的索引
	private int currentTab;

	/**
	 * Bottom tab labels; the selected tab's label gets defaultColor or cambridge_blue and the
	 * other gets white when a saved tab is restored.
	 */
	TextView profileText;
	TextView autoTriggerText;

	// 从assets读取的评分地址
	String rateText = null;
	
	// 首次运行后提示评分的间隔时间(864000000毫秒 = 10天)
	private long rateIntervalMillis = 10 * 24 * 3600 * 1000;

	/**
	 * Clickable tab areas; the selected one gets the bottom_tab_bg background and the other turns
	 * transparent.
	 */
	public LinearLayout profileTabLayout;
	public LinearLayout autoTriggerTabLayout;
	ImageView statusIcon; // "定时触发"运行状态图标

	// 配置数据库
	private ProfileDatabase2 profileDb;

	/**
	 * Intent for the embedded ProfileActivity, rebuilt by showTab each time tab 0 is shown.
	 */
	private Intent profileIntent;

	private Intent autoTriggerIntent;

	// 容器
	private LinearLayout contentContainer;

	/**
	 * Window of the embedded ProfileActivity started under the id "profile"; its decor view is
	 * what the container displays.
	 */
	private Window profileWindow;

	/**
	 * Window of the embedded AutoTriggerActivity, started under the id "wifi".
	 */
	private Window autoTriggerWindow;

	/**
	 * Assigned and registered only on the normal path of onCreate; it stays null when onCreate
	 * redirects to FirstScreen.
	 */
	private MainActivityActionReceiver mainReceiver;

	// 释放资源，结束App
	void stopAllAndExit(Context context)
	{
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 清除全部应用程序闹钟
		AlarmReceiver.cancelAllAlarms(context);
		
		// 向CalendarAlarmReceiver发送Intent，让其取消所有日程提醒闹钟和状态栏通知
		Intent calendarAlarmClearIntent = new Intent("calendar.alarm.action.clear");
		// Alarms are cancelled directly, while the calendar, time, Wi-Fi delay and profile
		// receivers are asked to clean up through broadcasts keyed by action string.
		sendBroadcast(calendarAlarmClearIntent);
		// 向timeAlarmReceiver发送Intent，让其取消所有时间提醒闹钟和状态栏通知
		Intent timeAlarmClearIntent = new Intent("time.alarm.action.clear");
		sendBroadcast(timeAlarmClearIntent);
		// 向WifiDelayTimerReceiver发送Intent，让其取消所有WIFI延时任务
		Intent wifiAlarmStopIntent = new Intent(SettingConstants.wifiAlarmStopAction);
		sendBroadcast(wifiAlarmStopIntent);
		// profileAlarmReceiver
		Intent profileAlarmStopIntent = new Intent(SettingConstants.profileInvokeAction);
		sendBroadcast(profileAlarmStopIntent);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		notificationManager.cancelAll();
		
		// 释放资源
		KeepAppRunService.preferences = null;
		// The preference handle is nulled just above, which MainActivity.onCreate, onResume and
		// MenuActivity.onCreate read as the app not running.
		AppProcessUtil.resetAll(context);
		// 停止服务程序
		stopService(new Intent(this, KeepAppRunService.class));

		try
		{
			// System.exit ends the whole process, so nothing after this call in the caller runs;
			// the catch only logs.
			System.exit(0);
		}
		catch (Exception e)
		{
			Log.e("target", "When exit App ==== " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/** 显示指定标签对应的Activity */
	public final void showTab(int index)
	{
		// currentTab is what onSaveInstanceState stores, so the tab survives recreation. Index 0
		// shows profiles and 1 shows auto-trigger; any other index only updates currentTab and
		// leaves the container unchanged.
		currentTab = index;
		switch (index)
		{
		// 0:情景模式列表
			case 0 :
				// Clearing first keeps a single embedded window in the container, since onCreate
				// added both.
				contentContainer.removeAllViews();
				// 初始化Intent
				profileIntent = new Intent();
				// 为Intent设置Flag
				profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// 指定启动的Activity
				profileIntent.setClass(this, ProfileActivity.class);
				// Reusing the id "profile" with FLAG_ACTIVITY_SINGLE_TOP lets the local activity
				// manager pass the intent to the embedded ProfileActivity already running under
				// that id instead of building another.
				profileWindow = getLocalActivityManager().startActivity("profile", profileIntent);

				// 将指定Activity的视图添加到容器LinearLayout中
				contentContainer.addView(profileWindow.getDecorView(),
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				break;

			// 1:定时触发
			case 1 :
				contentContainer.removeAllViews();
				// 初始化Intent
				autoTriggerIntent = new Intent();
				// 为Intent设置Flag
				autoTriggerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// 指定启动的Activity
				autoTriggerIntent.setClass(this, AutoTriggerActivity.class);
				autoTriggerWindow = getLocalActivityManager().startActivity("wifi", autoTriggerIntent);
				contentContainer.addView(autoTriggerWindow.getDecorView(),
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			default :
				break;
		}

	}

	// 接收子Activity结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// MENU_REQUEST_CODE is the code onKeyDown used to open MenuActivity; only that request
		// returning REFRESH_RESULT_CODE shuts the app down, and other results are ignored.
		if (requestCode == ProfileActivity.MENU_REQUEST_CODE
				&& resultCode == ProfileActivity.REFRESH_RESULT_CODE)
		{
			// 退出
			stopAllAndExit(this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		//当MainActivity运行时，KeepAppRunService被释放，则跳转到App首页
		if (KeepAppRunService.preferences == null)
		{
			// A null handle means ProfileActivity has not set the preferences in this process, or
			// stopAllAndExit cleared them, so the screen is not built and FirstScreen takes over.
			Log.e("target","In MainActivity: KeepAppRunService.sp == null");
			
			String leadWidget = intent.getStringExtra("LeadWidget");
			
			Intent startAppIntent = null;
			if(leadWidget != null)
			{
				startAppIntent = new Intent(this,FirstScreen.class);
			}
			else
			{
				startAppIntent = new Intent(this,FirstScreen.class);
			}
			// 启动App运行首页
			startActivity(startAppIntent);
			// Finishing after the redirect keeps MainActivity off the back stack; the rest of
			// onCreate sits in the else branch and does not run.
			finish();
		}
		else if ( KeepAppRunService.preferences
				.getBoolean("first_screen", true)
				&& !PrefsStore.isFirstScreenRun(MainActivity.this)
				&& intent.getStringExtra("LeadWidget") != null)
		{
			// 跳转到首页
			
			Intent startAppIntent = new Intent(this, FirstScreen.class);
			// Taken only for a widget launch (LeadWidget extra present) while the first_screen
			// preference is on and PrefsStore reports that the first screen has not run.
			startActivity(startAppIntent);
			finish();
		}
		else
		{
			// Starts KeepAppRunService only when ServiceUtils reports it is not already running.
			if (!ServiceUtils.isServiceRunning(this, ServiceUtils.serviceClassName))
			{
				// 启动服务程序
				Intent startIntent = new Intent(this, KeepAppRunService.class);
				startService(startIntent);
			}
			
			
			//使用自定义TITLE
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			
			// requestWindowFeature must come before setContentView and setFeatureInt after it;
			// Android rejects a window feature requested once content is set.
			setContentView(R.layout.main);
			//设置自定义TITLE
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
		

			// 初始化控件
			contentContainer = (LinearLayout) findViewById(R.id.main_container);

			// 打开或创建配置数据库
			profileDb = ProfileDatabase2.getInstance(this);

			profileText = (TextView) findViewById(R.id.profile_text);
			autoTriggerText = (TextView) findViewById(R.id.autotrigger_text);

			profileTabLayout = (LinearLayout) findViewById(R.id.profile_linearLayout);
			autoTriggerTabLayout = (LinearLayout) findViewById(R.id.auto_trigger_linearLayout);

			// statusIcon is assigned only here, which is why onResume checks it for null.
			statusIcon = (ImageView) findViewById(R.id.image);

			// 初始化当前标签样式
			profileText.setTextColor(SettingConstants.defaultColor);

			// 设置App运行状态
			PrefsStore.setAppRunning(this, true);

			
			// 当第一次进入View时，需要根据"定时触发"开关设置状态图标
			if (PrefsStore.isFirstLogin(this))
			{
				// On first login the auto-trigger switch is copied from preferences into
				// PrefsStore's system-running flag and the icon follows it; on later visits
				// onResume alone sets the icon.
				Log.d("target", "============ In MainActivity: init KeepAppRunService.isSystemRunning ==============");
				// 设为非第一次进入
				PrefsStore.setFirstLogin(this, false);
				
				// 读取"定时触发"开关状态
				boolean autoRunState = KeepAppRunService.preferences
						.getBoolean(SettingConstants.autoTriggerKey, false);
				
				// 保存"定时触发"运行状态
				PrefsStore.setSystemRunning(MainActivity.this, autoRunState);
				
				if (PrefsStore.isSystemRunning(MainActivity.this))
				{
					statusIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					statusIcon.setVisibility(View.GONE);
				}
			}

			// 为两个按钮绑定点击监听
			profileTabLayout.setOnClickListener(new MainTab0ClickListener(this));
			autoTriggerTabLayout.setOnClickListener(new MainTab1ClickListener(this));

			// 初始化第一个Activity的Intent
			profileIntent = new Intent();
			// 为Intent设置Flag
			profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// 指定启动的Activity
			profileIntent.setClass(MainActivity.this, ProfileActivity.class);
			// 将指定Activity的视图添加到容器LinearLayout中
			profileWindow = getLocalActivityManager().startActivity("profile", profileIntent);
			// Both embedded activities are started and added here, so both exist from the start;
			// showTab below then clears the container and re-adds only the selected one.
			contentContainer.addView(profileWindow.getDecorView(),
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// 初始化第二个页面的Intent
			autoTriggerIntent = new Intent();
			autoTriggerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// 指定启动的Activity
			autoTriggerIntent.setClass(MainActivity.this, AutoTriggerActivity.class);
			// AutoTriggerActivity lives under the id "wifi"; showTab must use the same id to reach
			// this instance.
			autoTriggerWindow = getLocalActivityManager().startActivity("wifi", autoTriggerIntent);
			contentContainer.addView(autoTriggerWindow.getDecorView(),
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// 设置接收器
			mainReceiver = new MainActivityActionReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.lornevan.superprofile.WifiActivity");
			// destroyMainAction is broadcast by ProfileActivity when MenuActivity returns
			// REFRESH_RESULT_CODE to it.
			filter.addAction(SettingConstants.destroyMainAction);
			filter.addAction(SettingConstants.imgDisableAction);
			filter.addAction(SettingConstants.imgEnableAction);

			// 注册接收器
			registerReceiver(mainReceiver, filter);

			// 设置App首次运行后，启动一次监控
			if (PrefsStore.isApplicationFirstRun(this))
			{
				// 设置为非第一次运行标志
				PrefsStore.setApplicationFirstRun(this, false);

				// MainStateSyncTask runs once, 1000 ms later, and only on the application's first
				// run, because the flag is cleared just above.
				final Handler handler = new Handler();
				handler.postDelayed(new MainStateSyncTask(this), 1 * 1000);
			}

			// 恢复上一次Tab
			if (savedInstanceState != null)
			{
				// The key "activity" holds the currentTab written by onSaveInstanceState, and a
				// missing key reads as 0. Any value other than 0 gets the auto-trigger styling.
				int tab = savedInstanceState.getInt("activity");

				if (tab == 0)
				{
					// 改变当前标签样式
					profileTabLayout.setBackgroundResource(R.drawable.bottom_tab_bg);
					autoTriggerTabLayout.setBackgroundColor(Color.TRANSPARENT);
					profileText.setTextColor(SettingConstants.defaultColor);
					autoTriggerText.setTextColor(Color.WHITE);
				}
				else
				{
					autoTriggerTabLayout.setBackgroundResource(R.drawable.bottom_tab_bg);
					profileTabLayout.setBackgroundColor(Color.TRANSPARENT);
					autoTriggerText.setTextColor(getResources().getColor(R.drawable.cambridge_blue));
					profileText.setTextColor(SettingConstants.whiteColor);
				}

				// showTab sets currentTab again, so the restored tab is what the next save
				// records.
				showTab(tab);
			}
			else
			{

				// 显示第一个Activity
				showTab(0);
			}
			
			// recover_apn is committed as true before the loop, so the carriers rewrite is
			// attempted at most once per preference file, and only on API levels below
			// ICE_CREAM_SANDWICH.
			if(!KeepAppRunService.preferences.getBoolean("recover_apn", false)){
				KeepAppRunService.preferences.edit().putBoolean("recover_apn", true).commit();
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					MobileDataUtils dataUtils = new MobileDataUtils();
					List apnList = dataUtils.getCarrierApns(this);
					// One ContentValues is reused; both of its keys are overwritten on each pass,
					// so no value carries over between rows.
					ContentValues oneValue = new ContentValues();
					ProfileInfo oneProfile=null;
					ContentResolver resolver=getContentResolver();
					for(Iterator it = apnList.iterator();it.hasNext();)
					{
						oneProfile = (ProfileInfo) it.next();
						oneValue.put("apn",ProfileNameMatcher.matchApnType(oneProfile.apn));
						oneValue.put("type",ProfileNameMatcher.matchApnType(oneProfile.type));
						// Each ProfileInfo is a carriers row. Its apn and type go through
						// ProfileNameMatcher.matchApnType and are written back by _id.
						resolver.update(Uri.parse("content://telephony/carriers"), oneValue, "_id=?", new String[]{oneProfile.id});
					}
				}
			}
			
			// A first_run_time of 0 means not yet recorded; the first visit stores the current
			// time and the rating check applies only on later visits.
			long firstRunTime = KeepAppRunService.preferences.getLong("first_run_time", 0);
			long nowTime = Calendar.getInstance().getTimeInMillis();
			if(firstRunTime==0){
				KeepAppRunService.preferences.edit().putLong("first_run_time", nowTime).commit();
			}else if(!KeepAppRunService.preferences.getBoolean("has_rated", false)){
				// With first_run_time at T, the prompt shows on the first onCreate at or after T +
				// 864000000 ms; nine days in, the difference is 777600000 and nothing happens.
				if(nowTime-firstRunTime>=rateIntervalMillis){
					float density = getResources().getDisplayMetrics().density;
					
					final PublicDialog dlg = new PublicDialog(this);
					
					LinearLayout showContent=new LinearLayout(this);
					LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					showContent.setGravity(Gravity.CENTER_VERTICAL);
					showContent.setLayoutParams(contentParams);
					showContent.setBackgroundResource(R.drawable.back_gray_2);
					TextView describe = new TextView(this);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins convert 20 dp to pixels with rounding: density 1.5 gives (int)(30 +
					// 0.5) = 30, and density 2 gives 40.
					textParams.setMargins((int) (20*density+0.5f), (int) (20*density+0.5f), 0, (int) (20*density+0.5f));
					describe.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
					describe.setTextColor(getResources().getColor(R.drawable.gray_dark));
					describe.setLayoutParams(textParams);
					describe.setText(getString(R.string.str_rate_describe));
					showContent.addView(describe);
					dlg.setDialogTitle(getString(R.string.str_rate_title));
					
					try{
						// The rating address is read from the asset rateUri.text into rateText; if
						// opening or reading fails, onCreate returns before has_rated is set, so
						// the prompt is tried again on a later launch.
						InputStream is=this.getAssets().open("rateUri.text");
						int size = is.available();
						byte[] buffer = new byte[size];
						is.read(buffer);
						rateText = new String(buffer);
						is.close();
						Log.i("target", rateText);
					}catch(IOException ex){
						Log.e("target","Not find "+ex.getLocalizedMessage());
						return;
					}
					dlg.appendContent(showContent);
					dlg.setPositiveButton(getString(R.string.str_bt_rate), new OpenUrlListener(this,dlg));
					dlg.setNegativeButton(getString(R.string.str_bt_cancel), new DismissDialogListener(this,dlg));
					
					// has_rated is committed before the dialog shows, so the prompt appears once
					// whichever button is pressed or if it is dismissed.
					SharedPreferences.Editor editor = KeepAppRunService.preferences.edit();
					editor.putBoolean("has_rated", true);
					editor.commit();
					
					dlg.show();
				}
			}
		}
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d("target","======This MainActivity onDestroy()======");
		// profileDb is null when onCreate took a redirect path.
		if (profileDb != null)
		{
			profileDb.close();
		}

		// unregisterReceiver throws when mainReceiver was never registered, as on the redirect
		// paths of onCreate; the catch keeps that from ending onDestroy with an exception.
		try
		{
			// 注销接收器
			unregisterReceiver(mainReceiver);
		}
		catch (Exception e)
		{
			Log.e("target", "======unregisterReceiver(mainReceiver)======");
		}

	}

	/** 拦截菜单键事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 菜单按钮
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0)
		{
			// A repeat count of 0 limits this to the first key event, so holding the key does not
			// stack menus; the result comes back to onActivityResult under MENU_REQUEST_CODE.
			Intent intent = new Intent(this, MenuActivity.class);
			startActivityForResult(intent, ProfileActivity.MENU_REQUEST_CODE);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		// If the handle was cleared while this screen was in the background, it closes; finish
		// does not return, so the code below still runs.
		if (KeepAppRunService.preferences == null)
		{
			this.finish();
		}

		// statusIcon is null after a redirect in onCreate. Otherwise the icon is refreshed from
		// PrefsStore on every resume, so a change made on another screen shows up here.
		if (statusIcon != null)
		{
			if (!PrefsStore.isSystemRunning(this))
			{
				statusIcon.setVisibility(View.GONE);
			}
			else
			{
				statusIcon.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		// onCreate reads this back under the same key "activity" to reselect the tab.
		savedInstanceState.putInt("activity", currentTab);

		super.onSaveInstanceState(savedInstanceState);
	}

}
