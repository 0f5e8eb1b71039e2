/*
 * Runs a 1x1 quick-bind widget whose icon and tap action follow the Wi-Fi state and the app's
 * running flags. The enabled look opens QuickBindActivity, and the disabled look gets an intent
 * with no target class. The table quick_widgets holds the widget ids: onUpdate registers them,
 * onDeleted removes them, and onReceive uses database.getQuickWidgetIds to redraw every stored
 * widget on Wi-Fi state broadcasts and on the profile-invoke action. Both static fields are shared
 * by every provider instance and filled lazily; updateWidgetView and createPendingIntent build
 * each widget's views.
 */
package com.lornevan.superprofile.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.QuickBindActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.List;

public class QuickWidget extends AppWidgetProvider {
	/**
	 * Filled once by onUpdate and reused after that; onReceive does not use this field and calls
	 * WifiHelper.getInstance itself.
	 */
	private static WifiHelper wifiStateHelper;
	/**
	 * onReceive sets this only while it is null, whereas onUpdate reassigns it on every call.
	 */
	private static ProfileDatabase2 database;

	/**
	 * Deletes the quick_widgets row for each removed widget; when no row matched, the only effect
	 * is a log line.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
		for (int widgetID : appWidgetIds) {
			SQLiteDatabase db = database.getReadableDatabase();
			int count = db.delete("quick_widgets", "widget_id=" + widgetID, null);
			if (count == 0) {
				Log.e("target", "Delete record from quick_widgets is failed !");
			}
			db.close();
		}
		database.close();
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("target", "QuickWidget recive message : " + action);

		// The shared database is fetched here before any branch, so each branch below can list the
		// stored widget ids.
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		if (database == null)
			database = ProfileDatabase2.getInstance(context);

		if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
			intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			WifiHelper wifiHelper = WifiHelper.getInstance(context);

			// Disabled Wi-Fi gives every widget the disabled look. Enabled Wi-Fi gives the enabled
			// look only when both the system-running and Wi-Fi-service-running flags are set. Any
			// other state, such as enabling or disabling, or enabled with the service flag off,
			// leaves the widgets as they are.
			if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
				List<Integer> list = database.getQuickWidgetIds();
				for (Integer widgetId : list)
					updateWidgetView(context, widgetManager, widgetId, true);
			} else if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED && PrefsStore.isSystemRunning(context)
					&& PrefsStore.isWifiServiceRunning(context)) {
				List<Integer> list = database.getQuickWidgetIds();
				for (Integer widgetId : list)
					updateWidgetView(context, widgetManager, widgetId, false);

			}
		} else if (action.equals(SettingConstants.profileInvokeAction)) {
			final WifiHelper wifiHelper = WifiHelper.getInstance(context);
			// With the system and app both running, only WIFI_STATE_DISABLED gives the disabled
			// look, and every other Wi-Fi state, enabling included, gives the enabled look. If
			// either flag is off, every widget is disabled.
			if (PrefsStore.isSystemRunning(context) && PrefsStore.isAppRunning(context)) {
				List<Integer> list = database.getQuickWidgetIds();
				if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
					for (Integer widgetId : list)
						updateWidgetView(context, widgetManager, widgetId, true);
				} else {
					for (Integer widgetId : list)
						updateWidgetView(context, widgetManager, widgetId, false);
				}
			} else {
				List<Integer> list = database.getQuickWidgetIds();
				for (Integer widgetId : list)
					updateWidgetView(context, widgetManager, widgetId, true);
			}
		}

		super.onReceive(context, intent);
	}

	/**
	 * The flags are mapped in reverse: disable=true asks createPendingIntent for enable=false,
	 * which leaves the click intent without a target class.
	 */
	private static void updateWidgetView(Context context, AppWidgetManager appWidgetManager, int widgetID, boolean disable) {
		RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.quick_widget_layout);
		if (disable) {
			updateView.setImageViewResource(R.id.quick_bind_wifi, R.drawable.widget_quickbind_1x1_disable);
			updateView.setOnClickPendingIntent(R.id.quick_bind_wifi, createPendingIntent(context, widgetID, false));
		} else {
			updateView.setImageViewResource(R.id.quick_bind_wifi, R.drawable.widget_quickbind_1x1);
			updateView.setOnClickPendingIntent(R.id.quick_bind_wifi, createPendingIntent(context, widgetID, true));
		}
		appWidgetManager.updateAppWidget(widgetID, updateView);
	}

	/**
	 * When enable is false, the Intent has neither a class nor an action.
	 */
	private static PendingIntent createPendingIntent(Context context, int widgetID, boolean enable) {
		Intent intent = new Intent();
		if (enable) {
			intent.setClass(context, QuickBindActivity.class);
		}
		// The widget id as the request code keeps each instance's intent apart.
		// FLAG_CANCEL_CURRENT drops the one set by an earlier redraw. FLAG_IMMUTABLE keeps the host
		// from filling in a target for the disabled look's empty intent.
		return PendingIntent.getActivity(context, widgetID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The Wi-Fi state and both preference flags are read once before the loop, so every widget in
	 * this call gets the same look.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int counter = appWidgetIds.length;
		database = ProfileDatabase2.getInstance(context);
		if (null == KeepAppRunService.preferences) {
			KeepAppRunService.preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
		}

		// If first_run is missing it counts as true, so the legacy migration runs; this method
		// does not change the flag.
		boolean isFirstRun = KeepAppRunService.preferences.getBoolean("first_run", true);
		if (isFirstRun)
			ProfileDatabase2.migrateFromLegacy(context);

		if (null == wifiStateHelper)
			wifiStateHelper = WifiHelper.getInstance(context);

		int currentWifiState = wifiStateHelper.getWifiState();
		boolean isSystemRunning = PrefsStore.isSystemRunning(context);
		boolean isWifiServiceRunning = PrefsStore.isWifiServiceRunning(context);

		for (int i = 0; i < counter; i++) {
			int widgetID = appWidgetIds[i];

			// Only a single-id update registers the widget in quick_widgets; for a call with
			// several ids, the widgets are drawn but not inserted.
			if (counter == 1) {
				SQLiteDatabase db = database.getReadableDatabase();
				String whereClause = "widget_id=" + widgetID;
				Cursor cursor = db.query("quick_widgets", new String[] { "_ID" }, whereClause, null, null, null, null, null);
				boolean isRecordExist = false;
				if (cursor != null && cursor.getCount() > 0) {
					isRecordExist = true;
					cursor.close();
				} else if (cursor != null) {
					cursor.close();
				}

				if (!isRecordExist) {
					ContentValues val = new ContentValues();
					val.put("widget_id", widgetID);

					db = database.getReadableDatabase();
					long id = db.insert("quick_widgets", null, val);

					if (-1 == id) {
						Log.e("target", "Insert record to quick_widgets is failed !");
					}
					db.close();
				}
			}

			// This test is stricter than the profile-invoke branch in onReceive: the enabled look
			// needs Wi-Fi fully enabled and both flags set, and anything else draws the disabled
			// look.
			if ((currentWifiState == WifiManager.WIFI_STATE_ENABLED) && isSystemRunning && isWifiServiceRunning)
				updateWidgetView(context, appWidgetManager, widgetID, false);
			else
				updateWidgetView(context, appWidgetManager, widgetID, true);
		}
		// This closes the instance held in the static field, but the field still refers to it, and
		// onReceive reuses that reference instead of calling getInstance again.
		database.close();
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
