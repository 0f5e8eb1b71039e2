/*
 * App widget provider that keeps each placed widget showing its assigned profile. Each redraw is a
 * WidgetUpdateTask on the one shared Timer, which posts the widget id to a WidgetUpdateHandler
 * that builds the RemoteViews. The static widgetIds list caches ids from the database: whichever
 * method needs it first loads it, onDeleted trims it and onDisabled clears it. A
 * profileInvokeAction broadcast schedules redraws for every cached id, while onUpdate redraws only
 * ids that have a row in the widgets table.
 */
package com.lornevan.superprofile.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TableProfile extends AppWidgetProvider {
	/**
	 * Cache of widget ids as Integers; null means it has not been loaded from the database yet.
	 */
	private static List widgetIds =null;
    /**
     * Sentinel value for onUpdate, meaning no widgets row was found for an id.
     */
    private static String nullProfileName="NULL_PROFILE_NAME";
	/**
	 * One Timer thread runs every redraw task, so no thread is left behind per task.
	 */
	private static final Timer timer = new Timer(true);
	/**
	 * With isDialog true the intent opens TableDialogActivity with the profile name in its extras;
	 * with false it opens TableProfileDeleteDialog with no extras. The widget id is the request
	 * code, so each widget has its own PendingIntent, and FLAG_CANCEL_CURRENT replaces an earlier
	 * one for the same widget and target.
	 */
	static PendingIntent createPendingIntent(
			Context context, 
			String profileName, 
			int widgetId,
            Boolean isDialog) {
		Intent intent =  new Intent();
        if (isDialog) {
			intent.setClass(context, TableDialogActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("profileName", profileName);
            intent.putExtras(bundle);
			return PendingIntent.getActivity(context, widgetId,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}else{
			intent.setClass(context, TableProfileDeleteDialog.class);
			return PendingIntent.getActivity(context, widgetId,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
	}

	/**
	 * Opens the database for a single SSID lookup and closes it before returning the result.
	 */
	public static String getProfileNameForWifi(Context context, String ssid){
		ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
		String profileName = database.getProfileNameForWifi(ssid);
		database.close();
		return profileName;
	}
	/**
	 * Shortens a name for the widget label. If the byte count in the default charset equals the
	 * character count (one byte per char, as with plain ASCII), a current name longer than 8 keeps
	 * 7 chars plus "..." and any other name longer than 10 gets three leading spaces plus 9 chars
	 * plus "...". Every other name longer than 5 gets three leading spaces plus 5 chars plus
	 * "...". Example: "Conference" with isCurrent true gives "Confere...".
	 */
	public static String abbreviate(String s, boolean isCurrent){
		byte[] bytes = s.getBytes();
		if(bytes.length == s.length() && isCurrent){
			if(s.length()>8){
				s = s.substring(0,7)+"...";
			}
		}else if(bytes.length == s.length()){
			if(s.length()>10){
				s = "   "+s.substring(0,9)+"...";
			}
		}else{
			if(s.length()>5){
				s = "   "+s.substring(0,5)+"...";
			}
		}
		return s;		
	}
	/**
	 * Reads every widget id from the database in one call and closes the database afterwards.
	 */
	private static List getWidgetIds(Context context){
		ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
		List ids = database.getWidgetIds();
		database.close();
		return ids;
		
	}
	/**
	 * WidgetUpdateHandler is created on the calling thread, so the redraw runs on that thread's
	 * Looper and not on the Timer thread.
	 */
	private static TimerTask createUpdateTask(int widgetId, Context context, AppWidgetManager manager){
		Handler handler = new WidgetUpdateHandler(context, manager);
		return new WidgetUpdateTask(widgetId, handler);
	}
	/**
	 * Delay 0 runs the redraw as soon as the Timer thread is free. An id already cached is not
	 * added again.
	 */
	public static void scheduleUpdate(Context context, AppWidgetManager manager, int widgetId){
		if(widgetIds == null) widgetIds = getWidgetIds(context);
		if(!widgetIds.contains(widgetId)) widgetIds.add(widgetId);
		TimerTask task = createUpdateTask(widgetId, context, manager);				
		timer.schedule(task,0);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int widgetID : appWidgetIds) {
			ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
			database.deleteWidget(widgetID);
			database.close();
			if(widgetIds == null){
				Log.d("test","onDeleted ---> widgetID == null ");
				widgetIds = getWidgetIds(context);
			}
			if(widgetIds.size()!=0){
			    for(int i=0; i<widgetIds.size();i++){
			    	if(((Integer)widgetIds.get(i)).intValue() == widgetID){
			    		// i-- after the remove keeps the index on the element that shifted into
			    		// this slot, so neighbouring duplicates are removed too.
			    		widgetIds.remove(i--);
			    	}
			    }
			}
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Null makes the next caller reload the ids from the database.
		widgetIds = null;
		Log.d("test","onDisabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		if(intent.getAction().equals(SettingConstants.profileInvokeAction)){
			
			// The cache is loaded from the database only when it is null. A cache that exists
			// passes even when empty, and the next check then reloads it.
			if(widgetIds !=null || (widgetIds = getWidgetIds(context))!=null && widgetIds.size()!=0){
				if(widgetIds.size()<=0){
					widgetIds = getWidgetIds(context);
				}
				int n = widgetIds.size();
				// Two passes give each widget two tasks, both delayed 2000 ms, so each widget is
				// redrawn twice about two seconds after the broadcast.
				for(int pass=0; pass<2; pass++){
					for(int i=0; i<n ;i++ ){
						TimerTask task = createUpdateTask(((Integer)widgetIds.get(i)).intValue(),
														  context,
														  manager);				
						int delay = 2000;
						timer.schedule(task,delay);
					}
				}
				
			}
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager,int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		android.content.SharedPreferences preferences = null;
		preferences = context.getSharedPreferences(
        		"preferences1.2.7", 
        		Context.MODE_PRIVATE);
		// Gives the shared preferences to KeepAppRunService through its static field before
		// anything else runs.
		KeepAppRunService.preferences = preferences;
		boolean isFirstRun = preferences.getBoolean("first_run", true);
		// first_run is read with a default of true, so the legacy migration runs whenever the key
		// is absent.
		if (isFirstRun) {
			ProfileDatabase2.migrateFromLegacy(context);
		}		
		//Update the list of widgetIds
		if(widgetIds == null){
			Log.d("test","onUpdate  widgetID == null");
			widgetIds = getWidgetIds(context);
		}
		for (int i=0; i<N; i++) {			
			int widgetId = appWidgetIds[i];
			ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
			String profileName = this.nullProfileName;
			SQLiteDatabase db = database.getReadableDatabase();
			String where = "widget_id="+widgetId;
			Cursor cursor = db.query("widgets", new String[]{"profile_name"},
			where, 
			null,
			null, 
			null, 
			null);
			// If several rows match, the name from the last row read is kept.
			while(cursor.moveToNext()){
				profileName = cursor.getString(cursor.getColumnIndex("profile_name"));  
			}
			cursor.close();
			database.close();
			// An id with no widgets row keeps the sentinel and is not redrawn.
			if(!profileName.equals(this.nullProfileName)){
				scheduleUpdate(context,manager,appWidgetIds[i]);
			}
		}
            
		super.onUpdate(context, manager, appWidgetIds);
	}
}
