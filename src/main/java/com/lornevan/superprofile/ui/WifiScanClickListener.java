/*
 * On click, reads the scan results when wifi is on and collects their SSIDs. In every case it then
 * opens the owner's activate dialog for the profile, with the given state.
 */
package com.lornevan.superprofile.ui;

import android.net.wifi.ScanResult;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class WifiScanClickListener implements View.OnClickListener {
	
	private ProfileListAdapter owner;
	private final Integer state;
	private final String profileName;
	
	WifiScanClickListener(ProfileListAdapter owner, Integer state, String name) {
		this.owner = owner;
		this.state = state;
		this.profileName = name;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.owner.wifiHelper.isWifiEnabled()) {
			// Refreshes the helper's wifi info before the results are read.
			this.owner.wifiHelper.refreshWifiInfo();
			List scanResults = this.owner.wifiHelper.getScanResults();
			if (scanResults != null
					&& scanResults.size() > 0) {
				List scans = new ArrayList();
				Iterator iterator = scanResults.iterator();
				while (iterator.hasNext()) {
					ScanResult scan = (ScanResult) iterator.next();
					scans.add(scan.SSID);
				}
				// All three branches make the same call, so the dialog opens whether or not wifi
				// is on and whether anything was scanned.
				ProfileListAdapter.showActivateDialog(this.owner, state, profileName, this.owner.activity);
			} else {
				ProfileListAdapter.showActivateDialog(this.owner, state, profileName, this.owner.activity);
			}
		} else {
			ProfileListAdapter.showActivateDialog(this.owner, state, profileName, this.owner.activity);
		}
	}
}
