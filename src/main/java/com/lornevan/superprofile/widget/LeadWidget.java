/*
 * Runs a home-screen widget that shows the name of the active profile and whether the app is
 * enabled, and opens MainActivity when tapped. The table lead_widgets records which widget ids to
 * redraw: onUpdate adds an id, onDeleted removes ids, and onReceive reads every stored id when the
 * profile-invoke broadcast arrives. All three entry points pass work to updateWidgetView, which
 * reads the active profile name from ProfileDatabase2 and builds the RemoteViews. Each entry point
 * gets the ProfileDatabase2 instance and closes it before it returns.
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
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.MainActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.core.AppProcessUtil;
import com.lornevan.superprofile.core.LanguageUtils;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.ArrayList;
import java.util.List;

public class LeadWidget extends AppWidgetProvider {

	/**
	 * Assigned in onUpdate and closed at its end; onDeleted and onReceive use their own local
	 * instance instead.
	 */
	private ProfileDatabase2 database;

	/**
	 * Removes the row for each deleted widget so that later profile-invoke broadcasts no longer
	 * redraw it; when no row matched, the only effect is a log line.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
		for (int widgetID : appWidgetIds) {
			SQLiteDatabase db = database.getReadableDatabase();
			// The int id is joined straight into the where clause, so id 42 gives "widget_id=42";
			// no selection args are used.
			int count = db.delete("lead_widgets", "widget_id=" + widgetID, null);
			if (count == 0) {
				Log.e("target", "Delete record from lead_widgets is failed !");
			}
			db.close();
		}
		database.close();
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Only the profile-invoke action causes a redraw here; every action still reaches the base
	 * class, which sends the standard widget broadcasts on to onUpdate and onDeleted.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals(SettingConstants.profileInvokeAction)) {
			final ProfileDatabase2 database = ProfileDatabase2.getInstance(context);
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

			SQLiteDatabase readableDatabase = database.getReadableDatabase();
			// All ids are copied into a list, and the cursor and database are closed, before any
			// widget is redrawn.
			List<Integer> list = new ArrayList<Integer>();
			Cursor cursor = readableDatabase.query("lead_widgets", new String[] { "widget_id" }, null, null, null, null, null,
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("widget_id"));
					list.add(id);
				}
				cursor.close();
			}

			readableDatabase.close();
			int len = list.size();
			for (int i = 0; i < len; i++)
				updateWidgetView(context, widgetManager, database, list.get(i));
			database.close();
		}
		super.onReceive(context, intent);
	}

	/**
	 * The layout depends on the language, but both branches choose the image the same way. The
	 * disabled image is used when the stored flag says the app is off, or when the flag says it is
	 * on but AppProcessUtil finds no running process. In that second case resetAll runs first, so
	 * a redraw can change the stored state.
	 */
	private static void updateWidgetView(Context context, AppWidgetManager appWidgetManager, ProfileDatabase2 database, int widgetID) {
		Log.d("target", "=============In LeadWidget: updateWidgetView =========== ");
		RemoteViews updateView = null;
		String activeName = database.getActiveProfileName();

		if (LanguageUtils.isChineseLanguage()) {
			updateView = new RemoteViews(context.getPackageName(), R.layout.lead_widget_in_cn_layout);
			if (!PrefsStore.isAppRunning(context)) {
				updateView.setImageViewResource(R.id.imageview, R.drawable.lead_widget_dis);
			} else {
				if (!AppProcessUtil.isAppRunning(context)) {
					AppProcessUtil.resetAll(context);
					updateView.setImageViewResource(R.id.imageview, R.drawable.lead_widget_dis);
				} else {
					updateView.setImageViewResource(R.id.imageview, R.drawable.lead_widget);
				}
			}

		} else {
			updateView = new RemoteViews(context.getPackageName(), R.layout.lead_widget_layout);
			if (!PrefsStore.isAppRunning(context)) {
				updateView.setImageViewResource(R.id.imageview, R.drawable.lead_widget_dis);
			} else {
				if (!AppProcessUtil.isAppRunning(context)) {
					AppProcessUtil.resetAll(context);
					updateView.setImageViewResource(R.id.imageview, R.drawable.lead_widget_dis);
				} else {
					updateView.setImageViewResource(R.id.imageview, R.drawable.lead_widget);
				}
			}
		}

		// The leading spaces in both labels act as indentation inside the widget text.
		updateView.setTextViewText(R.id.current_profile, "     " + context.getString(R.string.str_current_profile));
		updateView.setTextViewText(R.id.profileName, "  " + TableProfile.abbreviate(activeName, false));

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A string extra whose key and value are both "LeadWidget" goes on the intent that starts
		// MainActivity.
		bundle.putString("LeadWidget", "LeadWidget");
		intent.putExtras(bundle);
		intent.setClass(context, MainActivity.class);

		// Using the widget id as the request code gives each widget its own PendingIntent, and
		// FLAG_CANCEL_CURRENT replaces the one from the previous redraw.
		PendingIntent pi = PendingIntent.getActivity(context, widgetID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		updateView.setOnClickPendingIntent(R.id.widget, pi);
		appWidgetManager.updateAppWidget(widgetID, updateView);
	}

	/**
	 * Loads the shared preferences into the static KeepAppRunService.preferences field if that is
	 * still null. When first_run is missing or true, migrateFromLegacy runs; the flag is not
	 * cleared here. Each widget is then registered and redrawn.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int counter = appWidgetIds.length;
		if (null == KeepAppRunService.preferences) {
			KeepAppRunService.preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
		}
		boolean isFirstRun = KeepAppRunService.preferences.getBoolean("first_run", true);
		if (isFirstRun)
			ProfileDatabase2.migrateFromLegacy(context);
		database = ProfileDatabase2.getInstance(context);

		for (int i = 0; i < counter; i++) {
			int widgetID = appWidgetIds[i];
			Log.d("target", "In LeadWidget widgetID = " + widgetID);

			// An id is registered only when the call carries exactly one id; for ids {5, 9},
			// neither is inserted but both are redrawn.
			if (counter == 1) {
				SQLiteDatabase db = database.getReadableDatabase();
				String whereClause = "widget_id=" + widgetID;
				Cursor cursor = db.query("lead_widgets", new String[] { "_ID" }, whereClause, null, null, null, null, null);
				boolean isRecordExist = false;
				// A row exists when the count is greater than zero; the cursor is closed on both
				// paths.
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
					long id = db.insert("lead_widgets", null, val);

					// A return value of -1 from insert means the row was not written; this is only
					// logged and the widget is still drawn.
					if (-1 == id) {
						Log.e("target", "Insert record to lead_widgets is failed !");
					}
					db.close();
				}
			}
			updateWidgetView(context, appWidgetManager, database, widgetID);
		}

		database.close();

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
