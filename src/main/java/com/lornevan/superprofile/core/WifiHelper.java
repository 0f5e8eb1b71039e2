/*
 * Wraps WifiManager to switch wifi on and off, and keeps cached scan results, configured networks
 * and connection info. refreshWifiInfo fills the caches. Only the connection info is also read at
 * construction, so getScanResults and getConfiguredNetworks return null until the first refresh.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public final class WifiHelper
{
  private static WifiHelper instance = null;  // 单例
  
	private WifiManager wifiManager = null;
	private WifiInfo wifiInfo = null;
	private List scanResults = null;
	private List configuredNetworks = null;
	private Context context;
	private WifiManager.WifiLock wifiLock = null;
	
	private WifiHelper(Context context)
	{
		this.context = context;
		this.wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		this.wifiInfo = wifiManager.getConnectionInfo();
	}
	
	/**
	 * Returns null for a null context. It builds a new instance whenever a different context is
	 * passed, so the singleton follows the latest caller and its caches start empty again.
	 */
	public static WifiHelper getInstance(Context context)
  {
	  if(context == null)
	  {
	    return null;
	  }
	  
    if (instance == null || !context.equals(instance.context))
    {
      instance = new WifiHelper(context);
    }
    
    return instance;             
  }
	
	public final boolean isWifiEnabled()
	{
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final int getWifiState()
	{
		return wifiManager.getWifiState();
	}
	
	/**
	 * Returns false when wifi is already on, so false does not mean failure. disableWifiIfEnabled
	 * behaves the same way, while disableWifi always issues the request.
	 */
	public final boolean enableWifi()
	{
		if(!wifiManager.isWifiEnabled())
		{
			return wifiManager.setWifiEnabled(true);
		}else 
		{
			return false;
		}
	}
	
	public final boolean disableWifiIfEnabled()
	{
		if(wifiManager.isWifiEnabled())
		{
			return wifiManager.setWifiEnabled(false);
		}else 
		{
			return false;
		}
	}
	
	public final boolean disableWifi()
	{
		return wifiManager.setWifiEnabled(false);
	}
	
	public final List getConfiguredNetworks()
	{
		return this.configuredNetworks;
	}
	
	public final void refreshWifiInfo()
	{
		this.scanResults = this.wifiManager.getScanResults();					// 得到接入点的信息  
    this.configuredNetworks = this.wifiManager.getConfiguredNetworks();		// 得到配置好的网络
    this.wifiInfo = this.wifiManager.getConnectionInfo();
	}
	
	public final List getScanResults()
	{
		return this.scanResults;
	}
	
	public final WifiInfo getConnectionInfo()
	{
		return this.wifiInfo;
	}  
	
	/**
	 * The connected SSID as scan results and wifi_state hold it: since API 17 getSSID() wraps the
	 * name in double quotes, or gives "<unknown ssid>" when not connected, which reads as null here.
	 */
	public static String getSsid(WifiInfo info)
	{
		String ssid = info == null ? null : info.getSSID();
		if(ssid == null || ssid.equals("<unknown ssid>")) return null;
		// Only a quoted value of length two or more is unwrapped; for example, "\"Home\"" becomes
		// Home, while a lone quote character is returned as it is.
		return (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) ? ssid.substring(1, ssid.length() - 1) : ssid;
	}
}
