/*
 * Runnable that, when run, asks the activity held by its WifiStateReceiver owner to refresh its
 * Wifi list; the activity is read at run time, not at construction.
 */
package com.lornevan.superprofile;

/**
 * 由WifiStateReceiver使用，刷新Wifi列表。
 * 
 * 文件名     ：DelayedRunner.java
 *
 */
final class DelayedRunner implements Runnable {

	private WifiStateReceiver owner;
	
	DelayedRunner(WifiStateReceiver owner){
		this.owner = owner;
	} 
	
	@Override
	public void run() {
		owner.activity.refreshWifiList();
	}

}
