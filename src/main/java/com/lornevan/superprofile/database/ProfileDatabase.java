/*
 * Reads and empties an SQLite store of profiles, wifi-to-profile links and widget bindings,
 * turning each row into a ContentValues in a raw List. getInstance keeps one helper per Context.
 * Each method opens the database, walks a cursor and closes both before returning. getWifiStates
 * runs a second query per row to turn a stored profile name into a profile id.
 */
package com.lornevan.superprofile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class ProfileDatabase extends SQLiteOpenHelper {
    private static String databaseName = "SigmationSP.db";
    /**
     * Replaced whenever getInstance sees a Context that does not equal the stored one, so callers
     * alternating between two contexts get a new helper each time.
     */
    private static ProfileDatabase instance;
    /**
     * Shared by wifiColumns and the final read in getWifiStates, which copies this column out
     * under the key "wifi_state".
     */
    private static String stateColumn = "state";
    private Context context;
    private String[] profileColumns;
    private String[] wifiColumns;
    private String[] widgetColumns;

    private ProfileDatabase(Context context, String name) {
        // Version 4 is passed to SQLiteOpenHelper. Since onCreate and onUpgrade do nothing,
        // opening the file only stamps the version and never changes its tables.
        super(context, name, null, 4);
        this.context = context;
        this.profileColumns = new String[]{"_ID", "profile_name", "wifi_state", "bluetooth_state", "ringer_mode", "ring_name", "ring_value", "noti_value", "media_value", "alarm_value", "vibrate_state", "noti_name", "screen_bright", "screen_timeout", "state"};
        this.wifiColumns = new String[]{"_ID", "wifi_name", "profile_name", stateColumn};
        this.widgetColumns = new String[]{"_ID", "widget_id", "profile_id", "profile_name"};
    }

    public static ProfileDatabase getInstance(Context context) {
        if (context == null) {
            // A null context yields null rather than an exception, so callers must check the
            // result.
            return null;
        }
        if (instance == null || !context.equals(instance.context)) {
            instance = new ProfileDatabase(context, databaseName);
        }
        return instance;
    }

    public final void clearAll() {
        // Empties widgets, then wifi_state, then profiles, all through one handle that
        // getReadableDatabase normally returns writable. Nothing is caught, so a missing table
        // throws before the later deletes run.
        SQLiteDatabase readableDatabase = getReadableDatabase();
        readableDatabase.delete("widgets", null, null);
        readableDatabase.delete("wifi_state", null, null);
        readableDatabase.delete("profiles", null, null);
        readableDatabase.close();
    }

    public final List getProfiles() {
        List profiles = new ArrayList();
        ContentValues contentValues;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor;
        try {
            // The filter "_ID>2" leaves out rows with _ID 1 and 2: with ids 1 to 5 in the table,
            // only 3, 4 and 5 come back.
            cursor = readableDatabase.query("profiles", this.profileColumns, "_ID>2", null, null, null, null);
        } catch (SQLiteException e) {
            readableDatabase.close();
            // A failed query returns null while an empty table returns an empty list, so callers
            // must handle both.
            return null;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contentValues = new ContentValues();
                // Each column is looked up by name on every row and integers are boxed, so each
                // ContentValues uses the names in profileColumns as keys.
                contentValues.put("_ID", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_ID"))));
                contentValues.put("profile_name", cursor.getString(cursor.getColumnIndex("profile_name")));
                contentValues.put("wifi_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("wifi_state"))));
                contentValues.put("bluetooth_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("bluetooth_state"))));
                contentValues.put("ringer_mode", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ringer_mode"))));
                contentValues.put("ring_name", cursor.getString(cursor.getColumnIndex("ring_name")));
                contentValues.put("ring_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ring_value"))));
                contentValues.put("noti_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("noti_value"))));
                contentValues.put("media_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("media_value"))));
                contentValues.put("alarm_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("alarm_value"))));
                contentValues.put("vibrate_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("vibrate_state"))));
                contentValues.put("noti_name", cursor.getString(cursor.getColumnIndex("noti_name")));
                contentValues.put("screen_bright", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("screen_bright"))));
                contentValues.put("screen_timeout", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("screen_timeout"))));
                contentValues.put("state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("state"))));
                profiles.add(contentValues);
            }
            cursor.close();
        }
        readableDatabase.close();
        return profiles;
    }

    public final List getWifiStates() {
        List wifiStates = new ArrayList();
        ContentValues contentValues;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor;
        try {
            cursor = readableDatabase.query("wifi_state", this.wifiColumns, null, null, null, null, null);
        } catch (SQLiteException e) {
            readableDatabase.close();
            return null;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contentValues = new ContentValues();
                contentValues.put("_ID", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_ID"))));
                contentValues.put("wifi_name", cursor.getString(cursor.getColumnIndex("wifi_name")));
                String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
                // Look up the id of the profile linked to this wifi entry
                SQLiteDatabase readableDatabase2 = getReadableDatabase();
                // The helper hands back the same open database, so its close below must only
                // drop this extra reference and not close it under the outer cursor.
                readableDatabase2.acquireReference();
                // Resolves the profile name to its id; the reference taken above is released again
                // for every row.
                Cursor profileQuery = readableDatabase2.query("profiles", new String[]{"_ID"}, "profile_name=?", new String[]{profileName}, null, null, null, null);
                Integer profileId = null;
                if (profileQuery != null) {
                    // Only the first matching profile is used, so duplicate names resolve to
                    // whichever row comes first. This lookup does not apply the _ID>2 filter that
                    // getProfiles uses.
                    if (profileQuery.moveToFirst()) {
                        profileId = Integer.valueOf(profileQuery.getInt(profileQuery.getColumnIndex("_ID")));
                    }
                    profileQuery.close();
                }
                readableDatabase2.close();
                // When no profile has that name, profileId stays null and the key is stored with a
                // null value.
                contentValues.put("profile_id", profileId);
                // The output swaps profile_name for profile_id. For example, a row with wifi_name
                // "Home", profile_name "Work" and state 1 becomes _ID, wifi_name "Home", the id of
                // "Work", and wifi_state 1.
                contentValues.put("wifi_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex(stateColumn))));
                wifiStates.add(contentValues);
            }
            cursor.close();
        }
        readableDatabase.close();
        return wifiStates;
    }

    public final List getWidgets() {
        List widgets = new ArrayList();
        ContentValues contentValues;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor;
        try {
            cursor = readableDatabase.query("widgets", this.widgetColumns, null, null, null, null, null);
        } catch (SQLiteException e) {
            readableDatabase.close();
            return null;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contentValues = new ContentValues();
                contentValues.put("_ID", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_ID"))));
                contentValues.put("widget_id", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("widget_id"))));
                // profile_id is read as a String here, whereas getWifiStates stores it as an
                // Integer, so the two lists hold different types under the same key.
                contentValues.put("profile_id", cursor.getString(cursor.getColumnIndex("profile_id")));
                contentValues.put("profile_name", cursor.getString(cursor.getColumnIndex("profile_name")));
                widgets.add(contentValues);
            }
            cursor.close();
        }
        readableDatabase.close();
        return widgets;
    }

    /**
     * Creates no tables, so on a new empty file every getter's query fails and returns null, and
     * clearAll throws.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    /**
     * Leaves the schema unchanged when an older file is opened at version 4.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
