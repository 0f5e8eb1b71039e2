/*
 * Lets the user bind a Wi-Fi network name to a profile from a single screen. onCreate closes the
 * screen unless the system and Wi-Fi service flags in PrefsStore are both on. It then picks the
 * network and profile to show: first the connected network if its bound profile is active, then
 * the remembered invoked network, and otherwise a scan search done by resolveWifiName. The chosen
 * names live in the wifiName and profileName fields. saveWifiBinding later reads those fields from
 * the same activity instance, together with the profileButton text and the profileCleared flag.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.service.WifiService;

import java.util.Iterator;
import java.util.List;

public class QuickBindActivity extends Activity{
	private TextView describeText;
	Button profileButton;
	private Button saveButton;
	private Button backButton;
	ProfileDatabase2  profileDb;
	/**
	 * When true, saveWifiBinding in Wi-Fi mode turns Wi-Fi profiles off and restores the last
	 * profile instead of switching to the chosen one.
	 */
	boolean profileCleared = false;
	private List  scanResults;	
	private WifiHelper wifiHelper;
	private WifiManager wifiManager = null;
	/**
	 * An empty value means no network or profile was resolved. In Wi-Fi mode, saveWifiBinding
	 * stores nothing unless both are non-empty.
	 */
	String wifiName = "" ;
	String profileName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.quick_bind_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
		
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Captured once here and never refreshed. A null list is treated here and in onResume the
        // same as Wi-Fi being disabled.
        scanResults = wifiManager.getScanResults();
        profileDb  = ProfileDatabase2.getInstance(this);
        wifiHelper = WifiHelper.getInstance(this);
     
        boolean		systemRunning   = PrefsStore.isSystemRunning(this);
		boolean		wifiServiceRunning   = PrefsStore.isWifiServiceRunning(this);		
		
		// Both flags must be on. Otherwise the screen closes before any view is looked up.
		if( !systemRunning || !wifiServiceRunning ) {							
			finish();
			return;
		}
		
		describeText = (TextView)findViewById(R.id.quick_describe_text);
        profileButton = (Button) this.findViewById(R.id.profile_button);
        saveButton = (Button) this.findViewById(R.id.bt_set_save);
        backButton = (Button) this.findViewById(R.id.bt_set_back);
        
        // The restored chooser text is applied before the resolution below, which replaces it
        // whenever a profile name is found.
        if(null != savedInstanceState){
			profileButton.setText(savedInstanceState.getString("profile_name"));
		}
        
        int wifiState = wifiHelper.getWifiState();
    	if( (wifiState == WifiManager.WIFI_STATE_DISABLED) || (scanResults == null) ){
    		finish();
    		describeText.setText(getText(R.string.str_wifi_close));
    		backButton.setOnClickListener(new QuickBindBackListener(this));
	        return;
        }

        boolean  calendarProfile = PrefsStore.isCalendarProfile(this);
        boolean  timeProfile = PrefsStore.isTimeProfile(this);
        boolean  wifiboolean = PrefsStore.isWifiProfile(this);
       
        WifiInfo  connectionInfo = wifiManager.getConnectionInfo();
  
        
		// In time or calendar mode, or with no connection info, the connected network is not
		// consulted and the binding is searched across the scan results.
		if(timeProfile || calendarProfile || connectionInfo == null ) {			
			resolveWifiName( scanResults,  connectionInfo);
		} else {
			String activeWifiName = WifiHelper.getSsid(connectionInfo);
			String connectWifiProfile= null;	
			if( activeWifiName != null ){
				connectWifiProfile = profileDb.getProfileNameForWifi(activeWifiName);
			}
			// existing connected wifi not configured; process alt wifi logic
			if(( connectWifiProfile == null ) || (connectWifiProfile.equals("")) || !profileDb.isProfileActiveByName(connectWifiProfile) ) {
				// Falls back to the remembered invoked network. An empty name, or one with no
				// bound profile, leads to a scan search.
				wifiName = PrefsStore.getInvokedWifiName(this);
				if( wifiName.equals("") ) {					
					resolveWifiName(scanResults, connectionInfo);
				} else {
					profileName = profileDb.getProfileNameForWifi(wifiName);
					if( profileName.equals("")) {
						resolveWifiName(scanResults, connectionInfo);
					} 
				}
				
			} else {
				// existing connected wifi is configured
				profileName = connectWifiProfile;
				wifiName = activeWifiName;
			}
		}
		// Only a resolved profile name replaces the chooser text; otherwise it keeps its layout or
		// restored text.
		if(!profileName.equals("")) {
			profileButton.setText(profileName);					
		}
		if(wifiName != null && !wifiName.equals("")){
			describeText.setText(getResources().getText(R.string.str_qucik_bind_describe)+" \""+wifiName+"\" ");
		} else {
			// With no network name the description reports Wi-Fi off and saving is disabled.
			describeText.setText(getText(R.string.str_wifi_close));
    		saveButton.setEnabled(false);
    		backButton.setOnClickListener(new QuickBindCloseListener(this));
		}        
        
        this.profileButton.setOnClickListener(new ProfileChooserClickListener(this));
        saveButton.setOnClickListener(new QuickBindApplyListener(this, this,profileDb));
        backButton.setOnClickListener(new QuickBindDismissListener(this));
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();	
	}

	@Override
	protected void onResume() {
		boolean		systemRunning   = PrefsStore.isSystemRunning(this);	
		boolean		wifiServiceRunning   = PrefsStore.isWifiServiceRunning(this);		
				
		if( !systemRunning || !wifiServiceRunning ) {							
			finish();
			super.onResume();
			return;
		}
		// Runs on every resume. Because scanResults comes from onCreate, a null list keeps the
		// screen in its disabled state.
		if((wifiHelper != null) && ((wifiHelper.getWifiState() == WifiManager.WIFI_STATE_DISABLED) ||  (scanResults == null))) {
			describeText.setText(getText(R.string.str_wifi_close));
    		saveButton.setEnabled(false);
    		backButton.setOnClickListener(new QuickBindCancelListener(this));
		}
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the chooser's current text so that a recreated screen shows the same selection.
		outState.putString("profile_name", profileButton.getText().toString());		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Fills wifiName, and profileName when a binding exists. It walks the sorted scan list from
	 * its last entry to its first and stops at the first SSID whose getProfileNameForWifi result
	 * is non-empty. Example: for sorted SSIDs [A, B, C] where only A and B are bound, B is taken.
	 * With no match it uses the connected SSID, or the first non-null SSID in the unsorted list
	 * when that is null or there is no connection. In that case profileName is left as it was, and
	 * wifiName ends null if every SSID is null.
	 */
	private void resolveWifiName( List results, WifiInfo connectionInfo ) {
			List sortedResults = WifiService.sortScanResults(results);
			ContentValues match = null;
			if(sortedResults != null && sortedResults.size() != 0){
				for(int i=sortedResults.size()-1;i>=0;i--){
					ScanResult result = (ScanResult) sortedResults.get(i);
					// This local shadows the field; the field is set only from match after the
					// loop.
					String profileName = profileDb.getProfileNameForWifi(result.SSID);
					if( !profileName.equals("")){
						match = new ContentValues();
						match.put("wifi_name", result.SSID);
						match.put("profile_name", profileName);
						break;
					}
				}
			}
			if( match == null ) {
				if( connectionInfo == null ) {
					for(Iterator iter = results.iterator();iter.hasNext();){
						wifiName = ((ScanResult) iter.next()).SSID;
						if( wifiName != null ) {
							break;
						}
					}				
				} else {
					wifiName = WifiHelper.getSsid(connectionInfo);
					if(wifiName == null){
						for(Iterator iter = results.iterator();iter.hasNext();){
							wifiName = ((ScanResult) iter.next()).SSID;
							if( wifiName != null ) {
								break;
							}
						}							
					}
				}
			} else {
				profileName = match.getAsString("profile_name");
				wifiName = match.getAsString("wifi_name");								
			}		
	}

	// Stores the wifi-to-profile binding chosen on this screen, then closes it.
	static void saveWifiBinding(QuickBindActivity activity, Context context, ProfileDatabase2 profileDatabase) {
		// The mode flags are read again at save time, not taken from what onCreate saw.
		boolean calendarProfile = PrefsStore.isCalendarProfile(context);
		boolean timeProfile = PrefsStore.isTimeProfile(context);
		String chosenProfile = activity.profileButton.getText().toString();
		// Wi-Fi mode alone needs both names set, stores the binding (profile_id 0 for "none"), turns
		// on Wi-Fi profiles and activates the chosen profile. If the "none" entry was chosen
		// (profileCleared), Wi-Fi mode is turned off and the default profile is restored instead.
		if(!timeProfile && !calendarProfile) {
			if(!activity.wifiName.equals("") && !activity.profileName.equals("")) {
				int profileId = profileDatabase.getProfileIdOrZero(chosenProfile);
				ContentValues values = new ContentValues();
				values.put("profile_id", Integer.valueOf(profileId));
				// A new row gets the wifi_name column as well. An existing row keyed by the
				// network name has only its profile_id replaced.
				if(!activity.profileDb.hasWifiState(activity.wifiName)) {
					values.put("wifi_name", activity.wifiName);
					activity.profileDb.insertWifiState(values);
				} else {
					activity.profileDb.updateWifiStateByName(values, activity.wifiName);
				}
				PrefsStore.setWifiProfile(context, true);
				// Switching is skipped when "none" was chosen or the chosen profile is already
				// active.
				if(!activity.profileCleared && !profileDatabase.isProfileActiveByName(chosenProfile)) {
					ProfileManager.getInstance(context).switchProfile(chosenProfile);
				}
			}
			// This runs even when the names were empty and no binding was written.
			if(activity.profileCleared) {
				PrefsStore.setWifiProfile(context, false);
				ProfileManager.getInstance(context).restoreLastProfile();
			}
		} else {
			// In time or calendar mode the binding is written without the non-empty checks, and
			// neither the Wi-Fi flag nor the active profile changes.
			int profileId = profileDatabase.getProfileIdOrZero(chosenProfile);
			ContentValues values = new ContentValues();
			values.put("profile_id", Integer.valueOf(profileId));
			if(!activity.profileDb.hasWifiState(activity.wifiName)) {
				values.put("wifi_name", activity.wifiName);
				activity.profileDb.insertWifiState(values);
			} else {
				activity.profileDb.updateWifiStateByName(values, activity.wifiName);
			}
		}
		// Every path closes the screen.
		activity.finish();
	}
}
