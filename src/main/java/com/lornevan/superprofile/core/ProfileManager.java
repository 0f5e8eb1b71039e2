/*
 * Switches the device between stored profiles. A lazily created singleton holds the profile
 * database, the audio manager and a DeviceSettings that writes each setting. Each public entry
 * point decides which profile to apply. Applying a profile marks it active in the database, then
 * pushes wifi, GPS, mobile data, Bluetooth, sound, brightness, rotation, wallpaper and screen
 * timeout in that order, under a partial wake lock, and posts a status notification. Every public
 * method except applyProfileByName's failure paths ends by broadcasting profileInvokeAction so
 * listeners can refresh.
 */
package com.lornevan.superprofile.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.util.Log;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.FirstScreen;
import com.lornevan.superprofile.MainActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

public final class ProfileManager
{
  /**
   * Created on the first getInstance call and reused from then on; the Context passed to that
   * first call is the one kept.
   */
  private static ProfileManager instance = null;  // 单例
	private Context context;
	
	private ProfileDatabase2 profileDatabase;
	private AudioManager audioManager;
	private DeviceSettings profileSettings;
	
	private ProfileManager(Context context)
	{
		this.context = context;
		this.profileDatabase = ProfileDatabase2.getInstance(context);
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    this.profileSettings = new DeviceSettings(audioManager, context);
	}
	
	/**
	 * Later calls ignore their context argument and return the first instance. The method is
	 * synchronized so that two simultaneous first calls cannot build two managers.
	 */
	public static synchronized ProfileManager getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new ProfileManager(context);
    }
    
    return instance;             
  }
	
  /**
   * 把传递过来的 资料 名称 应用设置到系统中
   */
	private synchronized void applyProfile(ProfileDatabase2 profiledb, String profileName, DeviceSettings profileSettings)
	{
		// The active mark moves before any setting is pushed, so the database already names the
		// new profile while the settings are being written.
		ContentValues activeProfile = profiledb.getActiveProfile();
		if(activeProfile != null)
		{
			profiledb.clearActiveProfile();
		}
		
		profiledb.activateProfile(profileName);
		
		ContentValues settings = profiledb.getProfileByName(profileName);
		
		// The device settings change in the order of these calls; every call receives the same
		// row, and only apply3gState also takes the context.
		profileSettings.applyWifiState(settings);
		profileSettings.applyGpsState(settings);
		profileSettings.apply3gState(settings, context);
		profileSettings.applyBluetoothState(settings);
		profileSettings.applySoundState(settings);
		profileSettings.applyBrightnessState(settings);
		profileSettings.applyAutoRotationState(settings);
		profileSettings.applyWallpaper(settings);
		profileSettings.applyScreenTimeout(settings);
	}

  /**
   * Posts notification id 0, which replaces any earlier notification from this class, including
   * the first-screen variant. Tapping it opens MainActivity, reusing it if it is already on top.
   */
  private synchronized void showNotification(String text, int iconId)
  {
    NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification note = new Notification(iconId, text, System.currentTimeMillis()); 
    Intent intent = new Intent(context, MainActivity.class); 
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);    
    note.setLatestEventInfo(context, context.getText(R.string.app_name), text, pendingIntent);   
    notifier.notify(0, note);  
  }
  
  /**
   * Same as showNotification, but with the disabled icon and FirstScreen as the tap target. It
   * shares id 0, so the two notifications replace each other.
   */
  private synchronized void showFirstScreenNotification(String text)
  {
    NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification note = new Notification(R.drawable.icon_disable, text, System.currentTimeMillis()); 
    Intent intent = new Intent(context, FirstScreen.class); 
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);    
    note.setLatestEventInfo(context, context.getText(R.string.app_name), text, pendingIntent);   
    notifier.notify(0, note);  
  }
	
	/**
	 * Re-applies the profile saved under SettingConstants.defaultProfileKey. It falls back to "Normal"
	 * when that key is empty or names no stored profile. If the target is already active, nothing
	 * is applied. Every path ends with the WifiActivity and profileInvokeAction broadcasts.
	 */
	public final synchronized void restoreLastProfile()
	{
		// The shared preferences are opened here when KeepAppRunService has not set them yet, so
		// the lookup below never reads a null reference.
		if(KeepAppRunService.preferences == null) 
    {
      KeepAppRunService.preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
    }
		
		String profileName = KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "");
		if(profileName.equals("") || !profileDatabase.hasProfile(profileName))
		{
			if(profileDatabase.isProfileActiveByName("Normal"))
			{
				// In this branch, WifiActivity is broadcast here and again at the end, so
				// listeners receive it twice.
				Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
				context.sendBroadcast(intent);
			}
			else
			{
				// The wake lock keeps the CPU awake while the settings are written and the
				// notification is posted.
				WakeLockUtils.acquireWakeLock(context);
				applyProfile(profileDatabase, "Normal", profileSettings);
				showNotification((String)context.getText(R.string.str_sys_load_defaultprofile), R.drawable.icon);
				WakeLockUtils.releaseWakeLock(context);
			}
		}
		else
		{
			if(profileDatabase.isProfileActiveByName(profileName))
			{
				showNotification((String)context.getText(R.string.str_sys_default_profileused), R.drawable.icon);
			}
			else
			{
				WakeLockUtils.acquireWakeLock(context);
				applyProfile(profileDatabase, profileName, profileSettings);
				showNotification((String)context.getText(R.string.str_sys_load_defaultprofile), R.drawable.icon);
				WakeLockUtils.releaseWakeLock(context);
			}
		}
		
		Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
		context.sendBroadcast(intent);
		intent = new Intent(SettingConstants.profileInvokeAction);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Switches to the profile with this row id. When it is already active, only the two broadcasts
	 * go out. Otherwise the name is looked up in the profiles table, falling back to Normal when
	 * no row matches, and then applied.
	 */
	public final synchronized void switchProfileById(int profileId)
	{
		if(profileDatabase.isActiveProfile(profileId))
    {
			Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
      context.sendBroadcast(intent);
      intent = new Intent(SettingConstants.profileInvokeAction);
      context.sendBroadcast(intent);
    }
    else
    {
    	SQLiteDatabase db = profileDatabase.getReadableDatabase();
    	String where = "_ID='" + profileId + "'";
    	Cursor cursor = db.query("profiles", new String[] { "profile_name" }, where, null, null, null, null, null);
    	String profileName = "Normal";
    	if(cursor != null)
    	{
    		if(cursor.moveToNext())
    		{
    			profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
    		}
    		
    		cursor.close();
    	}
    	db.close();
    	
			// Both branches apply the same profile. They differ only in the notification icon:
			// icon when the app is marked running, icon_disable otherwise.
			if(PrefsStore.isAppRunning(context))
			{
			  StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(context.getText(R.string.str_sys_switch_profile));
        strBuffer.append(" \"" + profileName + "\" ");      
        
        WakeLockUtils.acquireWakeLock(context);
        applyProfile(profileDatabase, profileName, profileSettings);
        showNotification(strBuffer.toString(), R.drawable.icon);
        WakeLockUtils.releaseWakeLock(context);
			}
			else
			{
			  StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(context.getText(R.string.str_sys_switch_profile));
        strBuffer.append(" \"" + profileName + "\" ");
        
        WakeLockUtils.acquireWakeLock(context);
        applyProfile(profileDatabase, profileName, profileSettings);
        showNotification(strBuffer.toString(), R.drawable.icon_disable);
        WakeLockUtils.releaseWakeLock(context);
			}
			Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
			context.sendBroadcast(intent);
			intent = new Intent(SettingConstants.profileInvokeAction);
			context.sendBroadcast(intent);
    }
	}
	
	/**
	 * Boot-time version of restoreLastProfile. It first clears the four trigger flags, then
	 * applies the saved default profile, or Normal. When the target is already active, nothing is
	 * reapplied; wifi is only turned off if the saved wifi-enable state is false. The context
	 * parameter shadows the field: the preferences and broadcasts use it, while applyProfile and
	 * showNotification use the context kept at construction. The method ends with
	 * cancelCheckWifiValidAction and profileInvokeAction instead of a final WifiActivity
	 * broadcast.
	 */
	public final void restoreOnBoot(Context context, WifiHelper wifiHelper)
	{
		// Resets all four trigger flags so that none is left set from before the restart.
		PrefsStore.getPreferences(context).edit().putBoolean("isManual", false)
		  .putBoolean("isCalendarProdile", false).
		  putBoolean("isTimeProfile", false).putBoolean("isWifiProfile", false).commit();
		
		if(KeepAppRunService.preferences == null) 
    {
      KeepAppRunService.preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
    }
		
		String profileName = KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "");
		if(profileName.equals("") || !profileDatabase.hasProfile(profileName))
		{
			if(profileDatabase.isProfileActiveByName("Normal"))
			{
				if(!PrefsStore.isWifiEnableState(context))
        {
          wifiHelper.disableWifi();
        }
			  Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
			  context.sendBroadcast(intent);
			}
			else
			{
				WakeLockUtils.acquireWakeLock(context);
				applyProfile(profileDatabase, "Normal", profileSettings);
				showNotification((String)context.getText(R.string.str_sys_load_defaultprofile), R.drawable.icon);
				WakeLockUtils.releaseWakeLock(context);
				Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
			  context.sendBroadcast(intent);
			}
		}
		else
		{
			if(profileDatabase.isProfileActiveByName(profileName))
			{
			  if(!PrefsStore.isWifiEnableState(context))
        {
          wifiHelper.disableWifi();
        }
			  Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
        context.sendBroadcast(intent);
			}
			else
			{
				WakeLockUtils.acquireWakeLock(context);
				applyProfile(profileDatabase, profileName, profileSettings);
				showNotification((String)context.getText(R.string.str_sys_load_defaultprofile), R.drawable.icon);
				WakeLockUtils.releaseWakeLock(context);
				Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
			  context.sendBroadcast(intent);
			}
		}
		
		Intent intent = new Intent(SettingConstants.cancelCheckWifiValidAction);
		context.sendBroadcast(intent);
		intent = new Intent(SettingConstants.profileInvokeAction);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Switches by name. The name is turned into an id only for the active check; applyProfile uses
	 * the name itself. When the app is not marked running, the FirstScreen notification is posted
	 * before the settings are applied rather than after.
	 */
	public final synchronized void switchProfile(String profileName)
	{
	  int profileId = profileDatabase.getProfileIdByName(profileName);
		if(profileDatabase.isActiveProfile(profileId))
		{
		  Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
      context.sendBroadcast(intent);
			intent = new Intent(SettingConstants.profileInvokeAction);
			context.sendBroadcast(intent);
		}
		else
		{
			if(PrefsStore.isAppRunning(context))
      {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(context.getText(R.string.str_sys_switch_profile));
        strBuffer.append(" \"" + profileName + "\" ");        
        WakeLockUtils.acquireWakeLock(context);
        applyProfile(profileDatabase, profileName, profileSettings);
        showNotification(strBuffer.toString(), R.drawable.icon);
        WakeLockUtils.releaseWakeLock(context);
      }
      else
      {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(context.getText(R.string.str_sys_switch_profile));
        strBuffer.append(" \"" + profileName + "\" ");
        WakeLockUtils.acquireWakeLock(context);
        showFirstScreenNotification(strBuffer.toString());
        applyProfile(profileDatabase, profileName, profileSettings);
        WakeLockUtils.releaseWakeLock(context);
      }
			Intent intent = new Intent("com.lornevan.superprofile.WifiActivity");
			context.sendBroadcast(intent);
			intent = new Intent(SettingConstants.profileInvokeAction);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Records wifi as the trigger. Returns false when profileName is blank or names no profile.
	 * Returns true otherwise, including when that profile is already active. On false, and on
	 * already active, wifi is turned off if the saved wifi-enable state is false.
	 */
	public final boolean applyProfileByName(Context context, String profileName, WifiHelper wifiHelper)
  {
	  boolean applied = true;
    // Wifi is marked as the trigger before any check, so even a rejected name leaves isWifiProfile
    // set and the other three flags cleared.
    PrefsStore.getPreferences(context).edit().putBoolean("isManual", false)
                   .putBoolean("isCalendarProdile", false).putBoolean("isTimeProfile", false)
                   .putBoolean("isWifiProfile", true).commit();
    if (!ProfileNameChecker.isBlank(profileName))
    {
      if (profileDatabase.hasProfile(profileName))
      {
        if(profileDatabase.isProfileActiveByName(profileName))                                                 // 资料名称是当前应用设置
        {
        	if(!PrefsStore.isWifiEnableState(context)) 
          {
            wifiHelper.disableWifi();
          }
        }
        else
        {
        	StringBuffer strBuffer = new StringBuffer();
          strBuffer.append(context.getText(R.string.str_sys_switch_profile));
          strBuffer.append(" \"" + profileName + "\" ");         
          WakeLockUtils.acquireWakeLock(context);
          applyProfile(profileDatabase, profileName, profileSettings);
          showNotification(strBuffer.toString(), R.drawable.icon);
          WakeLockUtils.releaseWakeLock(context);
        }
        // Here profileInvokeAction goes out before WifiActivity, the reverse of the order used by
        // the other entry points.
        Intent intent = new Intent(SettingConstants.profileInvokeAction);
        context.sendBroadcast(intent);
        intent = new Intent("com.lornevan.superprofile.WifiActivity");
        context.sendBroadcast(intent);
        // checkWifiValidAction is sent only when the saved state keeps wifi enabled; in that case
        // the disableWifi calls in this method are skipped.
        if(PrefsStore.isWifiEnableState(context)) 
        {
          Intent i = new Intent(SettingConstants.checkWifiValidAction);
          context.sendBroadcast(i);
        }
      }
      else
      {
        if(!PrefsStore.isWifiEnableState(context)) 
        {
          wifiHelper.disableWifi();
        }
        
        Log.e("target", "profile name is not exist !!!");
        applied = false;
      }
    }
    else
    {
      if (!PrefsStore.isWifiEnableState(context))
      {
        wifiHelper.disableWifi();
      }
      
      applied = false;
    }
    return applied;
  }
}
