/*
 * Redraws one widget, whose id comes in msg.arg1, from the widgets and profiles tables. If the
 * stored profile is gone it shows the deleted layout, which opens TableProfileDeleteDialog.
 * Otherwise it first copies a changed name or id from the profile back into widgets rows, then
 * chooses a layout for the active or inactive state. For the active profile, the PrefsStore flags
 * decide whether the caption shows manual, calendar, time or Wi-Fi as the source. Every exit
 * closes database and db and passes the message to the base Handler.
 */
package com.lornevan.superprofile.widget;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.lornevan.superprofile.R;
import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.AppProcessUtil;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;

import java.util.Map;

final class WidgetUpdateHandler extends Handler {
    private final Context context;
    private final AppWidgetManager manager;

    WidgetUpdateHandler(Context context, AppWidgetManager manager) {
        super();
        this.context = context;
        this.manager = manager;
    }
    @Override
    public final void handleMessage(Message msg){
	   Boolean isCurrent = false;
	   Log.d("test","============ In TableProfile: updateView -- widgetID = "+msg.arg1);
	   ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
	   ProfileDatabase2 db = ProfileDatabase2.getInstance(context);
	   Map widgetRow = database.getWidgetProfile(msg.arg1);
	   // A widget with no stored profile_id is left unchanged.
	   if(widgetRow.get("profile_id")==null){
		   database.close();
		   db.close();
		   super.handleMessage(msg);
		   return;
	   }
	   // The stored profile_id is held as a String and parsed here; a value that is not numeric
	   // throws NumberFormatException.
	   Map currentProfile = db.getProfileByIdOrName(
		   new Integer((String)widgetRow.get("profile_id")), (String)widgetRow.get("profile_name"));
	   RemoteViews views = null;
	   String wifiProfileName = "";
	   String profileName = (String)widgetRow.get("profile_name");
	   // An empty map means no profile was found: the widget shows the delete layout with the old
	   // name abbreviated and indented, and tapping the name opens TableProfileDeleteDialog.
	   if(currentProfile.isEmpty()){
		   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_delete);
		   views.setTextViewText(R.id.profileName, 
				 TableProfile.abbreviate(profileName,false));
		   views.setOnClickPendingIntent(R.id.profileName, 
				 TableProfile.createPendingIntent(context, profileName, msg.arg1,false));
		   manager.updateAppWidget(msg.arg1, views);
	   }else{
		   // On a name mismatch, every widgets row with the old name is renamed, so all widgets on
		   // that profile follow the rename.
		   if(!((String)currentProfile.get("profile_name")).equals(widgetRow.get("profile_name"))){
			   String oldName = (String)widgetRow.get("profile_name");
			   String newName = (String)currentProfile.get("profile_name");
			   SQLiteDatabase widgetsDb = database.getReadableDatabase();
			   ContentValues values = new ContentValues();
			   values.put("profile_name", newName);
			   widgetsDb.update("widgets", values, "profile_name=?", new String[]{oldName});
			   widgetsDb.close();			   
		   }else if(new Integer((String)currentProfile.get("_ID"))!=new Integer((String)widgetRow.get("profile_id"))){
			   int oldId = new Integer((String)widgetRow.get("profile_id"));
			   int newId = new Integer((String)currentProfile.get("_ID"));
			   SQLiteDatabase widgetsDb = database.getReadableDatabase();
			   ContentValues values = new ContentValues();
			   values.put("profile_id", newId);
			   // Rewrites profile_id on every widgets row that held the old id.
			   widgetsDb.update("widgets", values, "profile_id="+oldId, null);
			   widgetsDb.close();			   
		   }
		   // This id comes from widgetRow as it was read, before any update above.
		   int widgetProfileId = new Integer((String)widgetRow.get("profile_id"));
		   // The current profile is the first profiles row whose state is activeProfileState; activeProfileId
		   // stays 0 when none is found.
		   SQLiteDatabase stateDb = db.getReadableDatabase();
		   // The state is matched as text against activeProfileState.toString().
		   String[] whereArgs = new String[] {SettingConstants.activeProfileState.toString()};
		   String selection = "state=?";
		   Cursor cursor = stateDb.query("profiles", 
		   new String[]{"_ID"}, 
		   selection,
		   whereArgs,
		   null, 
		   null,
		   null);
		   int activeProfileId = 0;
		   if(cursor!=null){
			   if(cursor.moveToFirst()){ 
			       activeProfileId = cursor.getInt(cursor.getColumnIndex("_ID"));
			   }
			   cursor.close();
		   }else{
			   activeProfileId = 0;
		   }
		   stateDb.close();
		   // With no active row found, activeProfileId stays 0 and matches only a widget whose
		   // stored id is 0.
		   if(activeProfileId==widgetProfileId){
		       isCurrent = true;
		   }
		   if(isCurrent){
			   // Inside this branch the inner test is true exactly when manual is set, because
			   // getting here without manual means the system is not running. So with the app
			   // running and manual set, the manual caption is shown; every other case gets the
			   // plain current layout.
			   if(PrefsStore.isManual(context)||
					   !PrefsStore.isSystemRunning(context)){
				   if(PrefsStore.isAppRunning(context)){
					   if(PrefsStore.isManual(context)||
							   PrefsStore.isSystemRunning(context)){ 
						   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current_wifi);
						   views.setImageViewResource(R.id.relevancy_image, R.drawable.manual);
						   views.setTextViewText(R.id.relevancy_name, 
								   context.getString(R.string.str_sys_enable_mode_manual));
					   }else{
						   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current);
					   }
				   }else{
					   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current);
				   }
			   }else{
				   // When manual is off and the system is running, the source is checked in the
				   // order calendar, time, Wi-Fi, and the first flag that is set decides.
				   if(PrefsStore.isCalendarProfile(context)){
					   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current_wifi);
					   views.setImageViewResource(R.id.relevancy_image, R.drawable.calendar);
					   views.setTextViewText(R.id.relevancy_name, 
							   context.getString(R.string.str_sys_widget_enable_by_calendar));
				   }else if(PrefsStore.isTimeProfile(context)){
					   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current_wifi);
					   views.setImageViewResource(R.id.relevancy_image, R.drawable.time);
					   views.setTextViewText(R.id.relevancy_name, 
							   context.getString(R.string.str_sys_widget_enable_by_time));					   					   
				   }else if(PrefsStore.isWifiProfile(context)){
					   WifiInfo wifiInfo = 
						   WifiHelper.getInstance(context).getConnectionInfo();
					   // With no connection info or no SSID, the last invoked Wi-Fi name is shown,
					   // unabbreviated, only if it maps to this widget's profile.
					   if(wifiInfo==null||WifiHelper.getSsid(wifiInfo)==null){
						   String name = PrefsStore.getInvokedWifiName(context);
						   if(name!=null&&profileName.equals(
							  db.getProfileNameForWifi(name))){
							   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current_wifi);
							   views.setTextViewText(R.id.relevancy_name, name);	
						   }else{
						       views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current);
						   }
					   }else{
						   String name = WifiHelper.getSsid(wifiInfo);
						   wifiProfileName = TableProfile.getProfileNameForWifi(context,name);
						   // The connected SSID is shown only when it maps to this profile,
						   // abbreviated as current; for example, "OfficeNetwork5G" becomes
						   // "OfficeN...".
						   if(wifiProfileName!=null&&!wifiProfileName.equals("")&&wifiProfileName.equals(profileName)){
							   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current_wifi);
							   views.setTextViewText(R.id.relevancy_name,TableProfile.abbreviate(name,true));
						   }else{
							   // If the SSID maps to another profile, the last invoked Wi-Fi name
							   // is tried instead, under the same rule as when there is no
							   // connection.
							   name = PrefsStore.getInvokedWifiName(context);
							   if(name!=null&&profileName.equals(
								  db.getProfileNameForWifi(name))){
								   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current_wifi);
								   views.setTextViewText(R.id.relevancy_name, name);
								   
							   }else{
							       views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current);
							   }
						   }
					   }
				   }else{
					   views = new RemoteViews(context.getPackageName(), R.layout.profile_table_current);
				   }				   
			   }
				// The icon shows its disabled variant when the stored app-running flag is off, or
				// when the flag is on but AppProcessUtil finds the app not running, in which case
				// resetAll runs first.
				if(!PrefsStore.isAppRunning(context)){
					views.setImageViewResource(R.id.imageview, R.drawable.table_profile_current_dis);
				}else{
					if(!AppProcessUtil.isAppRunning(context)){
						AppProcessUtil.resetAll(context);
						views.setImageViewResource(R.id.imageview, R.drawable.table_profile_current_dis);
					}else{
					    views.setImageViewResource(R.id.imageview, R.drawable.table_profile_current);
					}					
				}
		   }else{
		       // Inactive widgets use the same app-running checks as active ones, with the
		       // non-current icons.
		       views = new RemoteViews(context.getPackageName(), R.layout.profile_table);						   
			   if(!PrefsStore.isAppRunning(context)){
				   views.setImageViewResource(R.id.imageview, R.drawable.table_profile_dis);				   
			   }else{
					if(!AppProcessUtil.isAppRunning(context)){
						AppProcessUtil.resetAll(context);
						views.setImageViewResource(R.id.imageview, R.drawable.table_profile_dis);
					}else{
	                   views.setImageViewResource(R.id.imageview, R.drawable.table_profile);//updating the widget img						   
					}					
			   }
		   }			   
		   // Active and inactive layouts both get the indented label, and a tap on R.id.widget
		   // opens TableDialogActivity for this profile.
		   views.setTextViewText(R.id.profileName, 
				 TableProfile.abbreviate(profileName,false));
		   views.setOnClickPendingIntent(R.id.widget, 
				 TableProfile.createPendingIntent(context, profileName, msg.arg1,true));
		   manager.updateAppWidget(msg.arg1, views);
	    }
	   database.close();
	   db.close();
	   super.handleMessage(msg);	   
   }
}
