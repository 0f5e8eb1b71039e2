/*
 * Keeps a WifiStateReceiver listening for Wi-Fi state-change broadcasts from the service's first
 * start until it is destroyed. The receiver is built in onCreate, registered once in
 * onStartCommand, and unregistered in onDestroy.
 */
package com.lornevan.superprofile.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

public class WifiStateService extends Service {

    private WifiStateReceiver stateReceiver;
    /**
     * Guards against registering twice when the service receives several start commands.
     */
    private boolean registered;

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		
		stateReceiver = new WifiStateReceiver(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on onStartCommand having run at least once.
		unregisterReceiver(stateReceiver);
		
		Log.e("target", "<<<<<<<<<<<<<<<<<<WifiStateService onDestroy()>>>>>>>>>>>>>>>>>>");
		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		Log.d("target", "<<<<<<<<<<<<<<<<<<WifiStateService onStart()>>>>>>>>>>>>>>>>>>");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		IntentFilter intentFilter = new IntentFilter();
		
	    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	    
	    // Registered in onStartCommand rather than onCreate, so state changes are heard only once
	    // the service has been started; a later start does not register it again.
	    if (!registered) {
	    	registerReceiver(stateReceiver, intentFilter);
	    	registered = true;
	    }
	    
		// The default onStartCommand calls onStart, which is where the start log line comes from.
		return super.onStartCommand(intent, flags, startId);
	}

}
