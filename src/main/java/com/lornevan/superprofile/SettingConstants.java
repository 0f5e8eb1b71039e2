package com.lornevan.superprofile;

import android.content.Intent;
import android.graphics.Color;

//主要包括状态常量和广播Action常量
public final class SettingConstants 
{
	//颜色常量
	public static int defaultColor = 0xff0067AC;
	
	public static int whiteColor = Color.WHITE;
	
	private static int blackColor = Color.BLACK;
	
	//wifi设置状态开启关闭常量
	public static final Integer wifiOnState = Integer.valueOf(1);
	public static final Integer wifiOffState = Integer.valueOf(2);
	//3g网络设置状态开启关闭常量
	public static final Integer s3gOnState = Integer.valueOf(1);
	public static final Integer s3gOffState = Integer.valueOf(2);
	//gps设置状态开启关闭常量
	public static final Integer gpsOnState = Integer.valueOf(1);
	public static final Integer gpsOffState = Integer.valueOf(2);
	//蓝牙设置状态开启关闭常量
	public static final Integer bluetoothOnState = Integer.valueOf(1);
	public static final Integer bluetoothOffState = Integer.valueOf(2);
	//铃声模式常量
	public static final Integer ringerNormalState = Integer.valueOf(1);
	public static final Integer ringerSilentState = Integer.valueOf(2);
	
	public static final Integer displayOnState = Integer.valueOf(1);
	
	public static final Integer soundOnState = Integer.valueOf(1);
	
	private static Integer defaultRingerState = Integer.valueOf(1);
	
	private static Integer middleRingerState = Integer.valueOf(2);
	
	private static Integer loudRingerState = Integer.valueOf(3);
	
	//震动设置状态开启关闭常量
	public static final Integer vibrateOnState = Integer.valueOf(1);
	public static final Integer vibrateOffState = Integer.valueOf(2);
	
	public static final Integer autoRotationOnState = Integer.valueOf(1);
	//定义无任何设置常量
	public static final Integer noneState = Integer.valueOf(0);
	
	public static final Integer soundOffState = Integer.valueOf(3);
	
	//自动调节亮度状态开启关闭常量
	public static final Integer brightnessAutoOnState = Integer.valueOf(1);
	public static final Integer brightnessAutoOffState = Integer.valueOf(2);
	
	public static final Integer activeProfileState = Integer.valueOf(1);
	
	public static final Integer inactiveProfileState = Integer.valueOf(2);
	
	public static final Integer unsetValue = Integer.valueOf(0x100);
	
	//键名
	public static String autoTriggerKey = "start_auto_trigger";
	public static String wifiEnableKey = "wifi_enable";
	public static String defaultProfileKey = "default_profile_key";
	
	//广播Action
	public static String imgDisableAction = "change.img.disable";
	public static String imgEnableAction = "change.img.enable";
	public static String profileInvokeAction = "profile_invoke_broadcast";
	public static String timeSetAction = Intent.ACTION_TIME_CHANGED;
	
	public static String destroyMainAction = "action.destroy.mainactivity";
	
	public static String wifiServiceStopAction = "Wifi.service.stop";
	public static String wifiServiceStartAction = "Wifi.service.start";
	public static String wifiAlarmStartAction = "Wifi.alarm.start";
	public static String wifiAlarmStopAction = "Wifi.alarm.stop";

	private static String timeServiceStopMessage = "Time service stop";
	
	private static String currentRecordIdKey = "current_record_id";
	
	private static String timeServiceStartMessage = "Time service start";
	
	
	//字符类型变量null
	private static char nullChar = 0;
	
	//程序中用于标记的字符常量
	private static char oneChar = '\u0001';
	private static char twoChar = '\u0002';
	private static char threeChar = '\u0003';
	
	public static String wifiServiceRunText = " wifi service run";

	public static String timeServiceRunText = " time service run";


	private static String eventReminderAction = "android.intent.action.EVENT_REMINDER";
	
	//用于控制wifi服务类的验证可用性的Action
	public static String checkWifiValidAction = "check.wifi.vaild";
	public static String cancelCheckWifiValidAction = "cancel.check.wifi.vaild";
	
	public static String stopCancelAllServiceAction = "stop.cancel.all.service";
	
	public static String startAllServiceAction = "start.all.service.in.start";
	
	public static String widgetStartStopAllServiceAction = "function.widget.start.stop.all.service.in.start";
	
	private static String widgetCancelCheckboxAction = "function.widget.cancel.checkbox";
	
	private static String widgetSureCheckboxAction = "function.widget.sure.checkbox";
	
}
