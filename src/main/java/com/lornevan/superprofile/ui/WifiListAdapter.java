/*
 * ListView adapter that shows Wi-Fi network names for WifiActivity. The constructor orders the
 * names with buildList and loads the row icons. getView builds each row with an icon for saved,
 * unsaved or current networks and the bound profile name, and attaches ProfileTagClickListener.
 * showProfileDialog lets the user bind a database profile, or none, to a network. showNotification
 * posts a notification that opens MainActivity.
 */
package com.lornevan.superprofile.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.MainActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.WifiActivity;
import com.lornevan.superprofile.core.ChineseSorter;
import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileNameChecker;
import com.lornevan.superprofile.database.ProfileDatabase2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WifiListAdapter extends BaseAdapter {
  
  private AudioManager audioManager;
  
  /**
   * Overwritten on every getView call, so it only ever refers to the row built last.
   */
  private ProfileRowHolder rowHolder;
  private List displayList;
  private List savedNames;
  String currentSsid;
  private LayoutInflater inflater;
  /**
   * Static, yet decoded again by every constructor, so all adapters share the bitmaps from the
   * most recent construction.
   */
  private static Bitmap enabledIcon;
  private static Bitmap disabledIcon;
  private static Bitmap currentIcon;
  ProfileDatabase2 profileDb;
  WifiActivity activity;
  DeviceSettings audioController;
  
  public WifiListAdapter(WifiActivity activity, List displayList, List savedNames, String currentSsid, ProfileDatabase2 db, boolean hasCurrent) {
    super();
    this.activity = activity;
    // With hasCurrent true, buildList removes the first element of the caller's displayList
    // itself.
    this.displayList = buildList(displayList, savedNames, hasCurrent);
    this.savedNames = savedNames;
    this.currentSsid = currentSsid;
    inflater = LayoutInflater.from(this.activity);
    enabledIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wifi_enable);
    disabledIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wifi_disable);
    currentIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wifi_current);
    profileDb = db;
    this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    this.audioController = DeviceSettings.getInstance(audioManager, activity);
  }
  
  /*
   * returns list sorted with dynamic network on top, then saved networks, and last non-saved networks.
   * */
  private static List buildList(List old, List savedNames, boolean hasDynamic) 
  {
    List newList = new ArrayList();
    //sort into three categories savedNames, nonsaved old networks and dynamic
    List savedNetworks = new ArrayList();
    List nonSavedNetworks = new ArrayList();
    
    // Both lists null gives an empty list. Both empty also gives an empty list, and an empty or
    // null scan list gives the saved names, sorted.
    if(null == old && null == savedNames) return newList;
    if(savedNames.size() <=0 && old.size() <=0) return newList;
    if(null == old || old.size() == 0) return ChineseSorter.sortChinese(savedNames);
    //Now let's order the newList
    String dynamicSsid = null;
    if(hasDynamic) {
      // The first scanned name is the current network when hasDynamic is true. It is taken out so
      // it stays first and is not sorted or categorized with the rest.
      dynamicSsid = (String) old.get(0);
      old.remove(0);
    }
        
    //sorting ...
    //empty saved networks
    if(null == savedNames || savedNames.size() <= 0) {
      //if exist, add dynamic profile first, then sort all others
      if(dynamicSsid != null) {
        newList.add(dynamicSsid);
        newList.addAll(ChineseSorter.sortChinese(old));
      } else newList = ChineseSorter.sortChinese(old);
    } else {
      //categorize the networks into savedNames and nonsaved networks
      int count = old.size();
      // Scanned names are split by whether they are saved; the current network was already
      // removed, so it cannot land in either group.
      for(int i = 0; i < count; i ++) {
        String ssid = (String) old.get(i);
        if(savedNames.contains(ssid)){
          savedNetworks.add(ssid);
        } else nonSavedNetworks.add(ssid);
      }
        
      //sort the two lists
      List sortedSaved = ChineseSorter.sortChinese(savedNetworks);
      List sortedUnsaved = ChineseSorter.sortChinese(nonSavedNetworks);
        
      //if dynamic exists, as always dynamic first
      if(dynamicSsid != null) {
        newList.add(dynamicSsid);
        newList.addAll(sortedSaved);
        //if avail (dynamic or nonsaved) does not contain the all savedNames 
        Iterator it = savedNames.iterator();
        while(it.hasNext()) {
          String each = (String) it.next();
          if(!newList.contains(each))
            newList.add(each);
        }
        newList.addAll(sortedUnsaved);
      } else {
        //no dynamic
        newList.addAll(sortedSaved);
        //if avail (dynamic or nonsaved) does not contain the all savedNames 
        Iterator it = savedNames.iterator();
        while(it.hasNext()) {
          String each = (String) it.next();
          if(!newList.contains(each))
            newList.add(each);
        }
        newList.addAll(sortedUnsaved);
      }
    }
    return newList;
  }
  
  static void showToast(WifiListAdapter adapter, String message) {
    Toast.makeText(adapter.activity, message, Toast.LENGTH_LONG).show();
  }
  
  public final int getCount() {
    return displayList.size();
  }
  
  public final Object getItem(int position) {
    return displayList.get(position);
  }
  
  public final long getItemId(int position) {
    // Every row reports id 0, so callers must identify rows by position or by getItem.
    return 0;
  }
  
  public final void showNotification(String msg) {
    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = new Notification(R.drawable.icon, msg, System.currentTimeMillis());
    Intent intent = new Intent(activity, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
    notification.setLatestEventInfo(activity, activity.getText(R.string.app_name), msg, pendingIntent);
    // Notification id 0 means each call replaces the previous notification rather than adding
    // another.
    notificationManager.notify(0, notification);
  }
  
  public final void showProfileDialog(String ssid, TextView profileTag, String profile) {
    List profiles;
    ListView list;
    
    AlertDialog profileDialog = new AlertDialog.Builder(activity).create();
    View dialogView = inflater.inflate(R.layout.wifi_dialog_layout, null);
    TextView title = (TextView) dialogView.findViewById(R.id.title);
    title.setText(activity.getText(R.string.str_sys_bind_pforw) + " \"" + ssid + "\"");
    list = (ListView) dialogView.findViewById(R.id.list);
    profiles = profileDb.getProfileNames();
    // The "none" label is inserted at index 0. The same list goes to the item listener, so clicked
    // positions map directly to it, and position 0 means no profile.
    profiles.add(0, (String) activity.getText(R.string.str_dialog_profile_none));
    ProfileNameAdapter adapter = new ProfileNameAdapter(activity, profiles, profile); 
    list.setAdapter(adapter);    
    profileDialog.setView(dialogView, 0, 0, 0, 0);
    list.setOnItemClickListener(new WifiProfileItemClickListener(this, profiles, profileTag, ssid, profileDialog));
    profileDialog.show();
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    String ssid;
    ssid = (String) displayList.get(position);
    // A new row is inflated on every call and convertView is never reused.
    rowHolder = new ProfileRowHolder();
    convertView = inflater.inflate(R.layout.wifi_row, null);
    rowHolder.icon = (ImageView) convertView.findViewById(R.id.wifi_row_icon);
    rowHolder.nameView = (TextView) convertView.findViewById(R.id.wifi_row_name);
    rowHolder.stateView = (TextView) convertView.findViewById(R.id.wifi_row_profile);
    convertView.setTag(rowHolder);
    
    if(savedNames.contains(ssid)) {
      rowHolder.icon.setImageBitmap(enabledIcon);
    } else {
      rowHolder.icon.setImageBitmap(disabledIcon);
    }
    
    //if it is current active wifi highlight it
    if(savedNames.size() > 0 && ssid.equals(currentSsid)) {
      rowHolder.nameView.setTextColor(SettingConstants.defaultColor);
      rowHolder.icon.setImageBitmap(currentIcon);
      //check service running and profile binding for this wifi
      String p = profileDb.getProfileNameForWifi(ssid);
      if(PrefsStore.isWifiServiceRunning(activity)) {
        ProfileNameChecker.isBlank(p);
      }            	
    }
    rowHolder.nameView.setText(ssid);
    //set profile below
    String profile = profileDb.getProfileNameForWifi(ssid);
    if(!ProfileNameChecker.isBlank(profile)) {
      rowHolder.stateView.setText(profile);
      // Names over 10 characters are cut to 10 plus "..", so "Meeting Room" shows as "Meeting
      // Ro..".
      if(profile.length() > 10)
        rowHolder.stateView.setText(profile.substring(0, 10) + "..");
      else rowHolder.stateView.setText(profile);
    }
    //create OnClick listener for adding a different profile
    convertView.setOnClickListener(new ProfileTagClickListener(this, ssid, profile));
    return convertView;
  }
  
}
