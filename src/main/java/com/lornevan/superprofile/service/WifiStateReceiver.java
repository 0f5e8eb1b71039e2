/*
 * Relays each broadcast it receives as a "com.lornevan.superprofile.WifiActivity" broadcast, sent
 * through its WifiStateService. It does this only while PrefsStore reports the Wi-Fi service as
 * running.
 */
package com.lornevan.superprofile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornevan.superprofile.core.PrefsStore;

final class WifiStateReceiver extends BroadcastReceiver {

	private WifiStateService stateService;

	WifiStateReceiver(final WifiStateService stateService) {

		super();
		
		this.stateService = stateService;
	}

	public final void onReceive(final Context context, final Intent intent) {
		
		// The incoming intent is never read, so every action this receiver is registered for is
		// relayed the same way.
		Intent wIntent = new Intent();
		//在WifiActivity未启动的时候但WifiService依旧运行时，为了过渡到WifiActivity进行消息传递的提前过渡
		if(PrefsStore.isWifiServiceRunning(context)){
						
			wIntent.setAction("com.lornevan.superprofile.WifiActivity");
			
			stateService.sendBroadcast(wIntent);
		}
	}
}
