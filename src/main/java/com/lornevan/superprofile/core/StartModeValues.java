/*
 * Builds a ContentValues that records what started the given profile: manual, calendar, time or
 * wifi, plus the wifi name in the wifi case. It reads the trigger flags through PrefsStore, and
 * returns null when the app is not marked running.
 */
package com.lornevan.superprofile.core;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.widget.TableProfile;

public final class StartModeValues
{
  public static String startModeKey = "start_mode";
  private static String startWifiNameKey = "start_wifi_name";
  
  public static ContentValues buildStartModeValues(Context context, String profileName)
  {
    ContentValues cv = null;
    ProfileDatabase2 profileDatabase = ProfileDatabase2.getInstance(context);
    WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiinfo = wifimanager.getConnectionInfo();
    
    if(!PrefsStore.isAppRunning(context))
    {
      return cv;
    }
    
    cv = new ContentValues();
    // The flags are checked in a fixed order, manual first. A non-manual profile gets a mode only
    // while the system is marked running; otherwise the values stay empty.
    if(PrefsStore.isManual(context))
    {
      cv.put(startModeKey, "manual");
    }
    else if(PrefsStore.isSystemRunning(context))
    {
      if(PrefsStore.isCalendarProfile(context))
      {
        cv.put(startModeKey, "calendar");
      }
      else if(PrefsStore.isTimeProfile(context))
      {
        cv.put(startModeKey, "time");
      }
      else if(PrefsStore.isWifiProfile(context))
      {
        // With no current SSID, the last invoked wifi name is used instead. It counts only if the
        // database still maps that name to profileName.
        if (wifiinfo == null || WifiHelper.getSsid(wifiinfo) == null)
        {
          String invokedWifiName = PrefsStore.getInvokedWifiName(context);
          if (invokedWifiName != null)
          {
            String nameInTable = profileDatabase.getProfileNameForWifi(invokedWifiName);
            if (profileName.equals(nameInTable))
            {
              cv.put(startModeKey, "wifi");       
              cv.put(startWifiNameKey, invokedWifiName);
            }
          }
        }
        else
        {
          // The connected SSID wins when TableProfile maps it to profileName. Otherwise the stored
          // invoked name is tried in the same way as above. For example, when connected to a
          // network mapped to another profile, the mode is wifi only if the invoked name maps to
          // profileName.
          String currWifiName = WifiHelper.getSsid(wifiinfo);
          String nameInTable = TableProfile.getProfileNameForWifi(context, currWifiName);
          if (nameInTable != null && !nameInTable.equals("") && nameInTable.equals(profileName))
          {
            cv.put(startModeKey, "wifi");       
            cv.put(startWifiNameKey, currWifiName);
          }
          else
          {
            String invokedWifiName = PrefsStore.getInvokedWifiName(context);
            if (invokedWifiName != null)
            {
              nameInTable = profileDatabase.getProfileNameForWifi(invokedWifiName);
              if (profileName.equals(nameInTable))
              {
                cv.put(startModeKey, "wifi");       
                cv.put(startWifiNameKey, invokedWifiName);                
              }
            }
          }
        }
      }
    }
    
    return cv;
  }
}
