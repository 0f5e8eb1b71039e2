/*
 * Keeps the app's profiles in a SQLite database, together with the wifi_state rows that link
 * network names to profiles and the tables that record home-screen widget ids. One instance is
 * cached per Context and handed out by getInstance. Each query or update method opens the
 * database, runs a single statement, closes it again and returns plain values, ContentValues,
 * lists or maps. importProfiles writes profiles parsed from a file in one of three modes, and it
 * must insert the profiles before the Wi-Fi rows, because resolveProfileIds looks profiles up by
 * name. migrateFromLegacy copies rows from ProfileDatabase, but only into an empty profiles table.
 */
package com.lornevan.superprofile.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.SettingTimeActivity;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileNameChecker;
import com.lornevan.superprofile.file.FileImportActivity;
import com.lornevan.superprofile.file.ProfileXmlHandler;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper for the "SuperProfile.db" file, holding profile rows, Wi-Fi bindings and widget
 * registrations.
 */
public final class ProfileDatabase2 extends SQLiteOpenHelper {

  /**
   * Cached helper. getInstance replaces it whenever a different Context asks for it.
   */
  private static ProfileDatabase2 instance;
  /**
   * Projection used for every full-profile query. It lists exactly the columns that cursorToValues
   * reads.
   */
  private String[] columns;
  /**
   * Context the helper was built with. getInstance compares it for reuse, and it sends the
   * profile-list broadcasts.
   */
  private Context context;

  private ProfileDatabase2(Context context, String name) {
    // Schema version 4. Opening an older file makes the platform call onUpgrade, and a new file
    // goes through onCreate.
    super(context, name, null, 4);
    this.context = context;
    this.columns = new String[]
      {
        "_ID", "profile_name", "wifi_state",
        "s3g_state", "bluetooth_state", "ringer_mode",
        "ring_name", "ring_value", "noti_value", "media_value", "alarm_value",
        "vibrate_state", "noti_name", 
        "screen_bright", "screen_timeout",
        "state", "gps_state","auto_rotation_state",
        "bitmap_data","screen_brightness_automatic_state",
        "dispaly_state", "sound_state"
      };
  }

  /**
   * Returns null for a null context. Otherwise it reuses the cached helper only when the given
   * context equals the stored one, so a different Activity or Service context builds a new helper
   * that replaces the cache.
   */
  public static ProfileDatabase2 getInstance(Context context) {
    if (context != null) {
      if ((instance == null) || (!context.equals(instance.context))) {
        instance = new ProfileDatabase2(context, "SuperProfile.db");
      }
      return instance; //return singleton instance
    }
    return null;
  }

  /**
   * Copies one profile row into ContentValues under the same column names. The cursor must project
   * every column read here, as the columns field does. bitmap_data is read as a blob and name
   * fields as strings.
   */
  private static ContentValues cursorToValues(Cursor cursor) {
    ContentValues values = new ContentValues();
    values.put("_ID", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_ID"))));
    values.put("profile_name", cursor.getString(cursor.getColumnIndex("profile_name")));
    values.put("wifi_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("wifi_state"))));
    values.put("s3g_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("s3g_state"))));
    values.put("bluetooth_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("bluetooth_state"))));
    values.put("ringer_mode", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ringer_mode"))));
    values.put("ring_name", cursor.getString(cursor.getColumnIndex("ring_name")));
    values.put("ring_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ring_value"))));
    values.put("noti_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("noti_value"))));
    values.put("media_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("media_value"))));
    values.put("alarm_value", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("alarm_value"))));
    values.put("vibrate_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("vibrate_state"))));
    values.put("noti_name", cursor.getString(cursor.getColumnIndex("noti_name")));
    values.put("screen_bright", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("screen_bright"))));
    values.put("screen_timeout", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("screen_timeout"))));
    values.put("state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("state"))));
    values.put("gps_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("gps_state"))));
    values.put("auto_rotation_state",Integer.valueOf(cursor.getInt(cursor.getColumnIndex("auto_rotation_state"))));
    values.put("bitmap_data", cursor.getBlob(cursor.getColumnIndex("bitmap_data")));
    values.put("screen_brightness_automatic_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("screen_brightness_automatic_state"))));
    values.put("sound_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("sound_state"))));
    values.put("dispaly_state", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("dispaly_state"))));
    return values;
  }

  /**
   * Turns each Wi-Fi entry's profile_id from a profile name into that profile's _ID, for example
   * "Work" becomes 3 when the Work row has _ID 3. It changes the passed ContentValues in place.
   * Entries whose name matches no profile are kept unchanged, and entries with no profile_id are
   * left out of the result.
   */
  private List resolveProfileIds(List wifiStates) {
    List ret = new ArrayList();
    Iterator it = wifiStates.iterator();
    while (it.hasNext()) {
      ContentValues temp = (ContentValues) it.next();
      if (temp.getAsString("profile_id") != null)
        if (getProfileByName(temp.getAsString("profile_id")) != null) {
          temp.put("profile_id", getProfileByName(temp.getAsString("profile_id")).getAsInteger("_ID"));
          ret.add(temp);
        } else {
          ret.add(temp);
        }
    }
    return ret;
  }

  /**
   * Registry of widget ids for one widget kind. IF NOT EXISTS lets both onCreate and onUpgrade
   * call it without error when the table is already there.
   */
  private static void createLeadWidgetsTable(SQLiteDatabase db) {
    StringBuffer sql = new StringBuffer();
    sql.append("CREATE TABLE IF NOT EXISTS ").append("lead_widgets").append("(");
    sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
    sql.append("widget_id INTEGER");
    sql.append(")");
    db.execSQL(sql.toString());
  }

  /**
   * Like the lead table, but it also stores display_position, which getWidgetDisplayPosition reads
   * back per widget.
   */
  private static void createFunctionWidgetsTable(SQLiteDatabase db) {
    StringBuffer sql = new StringBuffer();
    sql.append("CREATE TABLE IF NOT EXISTS ").append("function_widgets").append("(");
    sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
    sql.append("widget_id INTEGER,");
    sql.append("display_position INTEGER");
    sql.append(")");
    db.execSQL(sql.toString());
  }

  private static void createQuickWidgetsTable(SQLiteDatabase db) {
    StringBuffer sql = new StringBuffer();
    sql.append("CREATE TABLE IF NOT EXISTS ").append("quick_widgets").append("(");
    sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
    sql.append("widget_id INTEGER");
    sql.append(")");
    db.execSQL(sql.toString());
  }

  /**
   * Builds the full current schema for a new database file: profiles, wifi_state, widgets and the
   * three widget registries.
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    StringBuffer sql = new StringBuffer();
    sql.append("CREATE TABLE IF NOT EXISTS ").append("profiles").append("(");
    sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
    sql.append("profile_name TEXT,");
    sql.append("wifi_state INTEGER,");
    sql.append("s3g_state INTEGER,");
    // The declared type is kept as written. SQLite accepts any type name and gives it a type
    // affinity, and the profile images are stored here as blobs.
    sql.append("bitmap_data BOLB,");
    sql.append("bluetooth_state INTEGER,");
    sql.append("ringer_mode INTEGER,");
    sql.append("ring_name TEXT,");
    sql.append("ring_value INTEGER,");
    sql.append("noti_value INTEGER,");
    sql.append("media_value INTEGER,");
    sql.append("alarm_value INTEGER,");
    sql.append("vibrate_state INTEGER,");
    sql.append("noti_name TEXT,");
    sql.append("screen_bright INTEGER,");
    sql.append("screen_timeout INTEGER,");
    sql.append("screen_brightness_automatic_state INTEGER,");
    sql.append("dispaly_state INTEGER,");
    sql.append("sound_state INTEGER,");
    sql.append("gps_state INTEGER,");
    sql.append("auto_rotation_state BOOLEAN,");
    sql.append("state INTEGER");
    sql.append(")");
    db.execSQL(sql.toString());

    sql.setLength(0);
    sql.append("CREATE TABLE IF NOT EXISTS ").append("wifi_state").append("(");
    sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
    sql.append("wifi_name TEXT,");
    // Holds a profile _ID once the entry is linked, or "" after deleteProfile detaches it.
    // getProfileNameForWifi reads "" as 0.
    sql.append("profile_id INTEGER,");
    sql.append("wifi_state INTEGER");
    sql.append(")");
    db.execSQL(sql.toString());

    sql.setLength(0);
    sql.append("CREATE TABLE IF NOT EXISTS ").append("widgets").append("(");
    sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
    sql.append("widget_id INTEGER,");
    sql.append("profile_id INTEGER,");
    sql.append("profile_name TEXT");
    sql.append(")");
    db.execSQL(sql.toString());

    createLeadWidgetsTable(db);
    createFunctionWidgetsTable(db);
    createQuickWidgetsTable(db);
  }

  /**
   * Runs the same steps whatever the old and new versions are. The statements are grouped into
   * three try blocks, so a failure in one group does not stop the others.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.v("target", "##########  onUpgrade() ###############");
    // When the first ALTER fails, for example because s3g_state already exists, the remaining
    // ALTERs in this block are skipped. Columns such as bitmap_data are then added only if the
    // earlier ones were missing.
    try {
      db.execSQL("alter table profiles add column s3g_state INTEGER");
      db.execSQL("alter table profiles add column gps_state INTEGER");
      db.execSQL("alter table profiles add column auto_rotation_state BOOBLEAN");
      db.execSQL("alter table profiles add column bitmap_data BOLB");
    } catch (Exception e) {
      Log.e("target", "(1.4.3)SQL upgrade is failed of add table field \n" + e.getLocalizedMessage());
    }
    try {
      createLeadWidgetsTable(db);
    } catch (Exception e) {
      Log.e("target", "(1.4.4)SQL creat LeadWidgetTable is failed! \n" + e.getLocalizedMessage());
    }
    // The widget tables use IF NOT EXISTS, so they succeed on repeat runs. The ALTERs that follow
    // throw once their columns exist, and the error is only logged.
    try {
      createFunctionWidgetsTable(db);
      createQuickWidgetsTable(db);

      db.execSQL("alter table profiles add column screen_brightness_automatic_state INTEGER");
      db.execSQL("alter table profiles add column dispaly_state INTEGER");
      db.execSQL("alter table profiles add column sound_state INTEGER");
    } catch (Exception e) {
      Log.e("target", "(2.0.1)SQL upgrade database =" + e.getLocalizedMessage());
    }
  }

  /**
   * Runs only while the new profiles table is empty, so a later call does nothing once any profile
   * exists. Wi-Fi and widget rows are copied, and the old store is cleared, only when the legacy
   * database holds at least one profile. Rows are inserted as they are read, with no renaming of
   * keys.
   */
  public static void migrateFromLegacy(Context context) {
    ProfileDatabase dbOld = ProfileDatabase.getInstance(context);
    ProfileDatabase2 dbTo = ProfileDatabase2.getInstance(context);

    List fromList = dbTo.getAllProfiles();
    if ((fromList == null) || (fromList.size() <= 0)) {
      // Migrate
      List wifis = dbOld.getWifiStates();
      List widgets = dbOld.getWidgets();
      List profiles = dbOld.getProfiles();
      if ((profiles != null) && (profiles.size() > 0)) {
        Iterator it = profiles.iterator();
        while (it.hasNext()) {
          ContentValues temp = (ContentValues) it.next();
          if (temp != null)
            dbTo.insertRow("profiles", temp);
        }

        if ((wifis != null) && (wifis.size() > 0)) {
          it = wifis.iterator();
          while (it.hasNext()) {
            ContentValues temp = (ContentValues)it.next();
            if (temp != null)
              dbTo.insertRow("wifi_state", temp);
          }
        }

        if ((widgets != null) && (widgets.size() > 0)) {
          it = widgets.iterator();
          while (it.hasNext()) {
            ContentValues temp = (ContentValues) it.next();
            if (temp != null)
              dbTo.insertRow("widgets", temp);
          }
        }
        //clear old dump
        dbOld.clearAll();
      }
      if (dbOld != null)
        dbOld.close();
    }
  }

  /**
   * Return codes: -1 for a blank name or no such profile, -2 for the "Normal" profile, -3 for the
   * active profile. Otherwise it returns the number of wifi_state rows that were detached. Deletion
   * is by name, so every profile sharing that name is removed.
   */
  public final int deleteProfile(Integer id) {
    // A null id gives null values and so a blank name, which takes the -1 path.
    ContentValues values = getProfile(id);
    String name = values == null ? null : values.getAsString("profile_name");
    if (!ProfileNameChecker.isBlank(name)) {
      // Case-sensitive match, so a profile named "normal" can be deleted.
      if (name.equals("Normal")) {
        return -2;
      } else if(isProfileActiveByName(name)) {
        return -3;
      } else {
        SQLiteDatabase db = getReadableDatabase();
        // Deletes every row with this name, not only the one with the given id.
        db.delete("profiles", "profile_name=?", new String[] { name });
        // The looked-up row is reused as the update set, so its profile columns are cleared first
        // and only profile_id is written to the Wi-Fi rows.
        values.clear();
        values.put("profile_id", "");
        // For example, deleting profile 4 with two bound networks sets both rows' profile_id to ""
        // and returns 2.
        int rows = db.update("wifi_state", values, "profile_id=?", new String[] { id.toString() });
        db.close();
        context.sendBroadcast(new Intent("broadcast.action.update.profile.list"));
        return rows;
      }
    } else {
      context.sendBroadcast(new Intent("broadcast.action.update.profile.list"));
      return -1;
    }
  }

  /**
   * Returns -1 when values or id is null. Otherwise it returns the number of rows updated, which
   * is 0 when no row has that _ID. No broadcast is sent.
   */
  public final int updateProfile(Integer id, ContentValues values) {
    if ((values == null) || (id == null)) {
      return -1;
    } else {
      SQLiteDatabase db = getWritableDatabase();
      int rows = db.update("profiles", values, "_ID=?", new String[] { id.toString() });
      db.close();
      return rows;
    }
  }

  /**
   * Fills missing volume and brightness keys with SettingConstants.unsetValue. This mutates the caller's
   * ContentValues. Returns the new row id, or -1 on failure.
   */
  public final long insertProfile(ContentValues values) {
    SQLiteDatabase db = getWritableDatabase();
    if (!values.containsKey("ring_value")) {
      values.put("ring_value", SettingConstants.unsetValue);
    }
    if (!values.containsKey("noti_value")) {
      values.put("noti_value", SettingConstants.unsetValue);
    }
    if (!values.containsKey("media_value")) {
      values.put("media_value", SettingConstants.unsetValue);
    }
    if (!values.containsKey("alarm_value")) {
      values.put("alarm_value", SettingConstants.unsetValue);
    }
    if (!values.containsKey("screen_bright")) {
      values.put("screen_bright", SettingConstants.unsetValue);
    }
    // The broadcast below is sent even when the insert fails and rowId is -1.
    long rowId = db.insert("profiles", null, values);
    db.close();
    context.sendBroadcast(new Intent("broadcast.action.update.profile.list"));
    
    return rowId;
  }

  /**
   * Matches rows by wifi_name and returns how many were updated, which is 0 when the network is
   * unknown.
   */
  public final long updateWifiStateByName(ContentValues values, String wifiName) {
    SQLiteDatabase db = getReadableDatabase();
    long rows = db.update("wifi_state", values, "wifi_name=?", new String[] { wifiName });
    db.close();
    return rows;
  }

  /**
   * Generic insert used by migration. Returns the new row id, or -1 on failure.
   */
  public final long insertRow(String table, ContentValues values) {
    SQLiteDatabase db = getWritableDatabase();
    long rowId = db.insert(table, null, values);
    db.close();
    return rowId;
  }

  /**
   * mode 1 replaces the existing data, mode 2 merges by name, and any other value combines while
   * keeping what is already there. Only the replace path can set the result to false, so modes 2
   * and others return TRUE. Settings from the handler are written by every mode, with different
   * conditions per mode.
   */
  public final Boolean importProfiles(Context context, List profiles, List wifiStates, int mode, ProfileXmlHandler handler) {
    boolean isSuccessful = true;
    Cursor cursor = null;
    SQLiteDatabase db = null;
    int interval = 0;
    ContentValues timeValues = null;
    ContentValues calendarValues = null;
    int reboot = 0;
    String defaultProfileName = null;

    ContentValues noneWifi = new ContentValues();
    if (handler != null) {
      interval = handler.getInterval();
      timeValues = handler.getTimeValues();
      calendarValues = handler.getCalendarValues();
      reboot = handler.getRebootState();
      defaultProfileName = handler.getDefaultProfileName();
    }
    // Written into no table or preference in the lines that follow.
    noneWifi.put("profile_id", "");

    db = getReadableDatabase();
    if (1 == mode) {
      // Replace mode: drop table records and import new ones
      String whereClause = null;
      // Needs at least one imported profile, since it reads element 0. If the import does not
      // start with "Normal", the row with _ID 1 survives. Otherwise every profile row is deleted.
      if (!((ContentValues) profiles.get(0)).getAsString("profile_name").equals("Normal")) {
        whereClause =  "_ID>1";
      }
      db.delete("profiles", whereClause, null);
      db.delete("wifi_state", null, null);

      Iterator iterator1 = profiles.iterator();
      while (iterator1.hasNext()) {
        ContentValues ret = (ContentValues) iterator1.next();
        // Stops at the first failed insert. Later profiles are skipped, but the Wi-Fi rows and
        // settings below are still written.
        if (db.insert("profiles", null, ret) == -1) {
          isSuccessful = false;
          break;
        }
      }
      db.close();

      // Runs after the profile inserts and the close, because it looks up the newly inserted
      // profiles by name to get their _ID.
      wifiStates = resolveProfileIds(wifiStates);

      db = getReadableDatabase();
      Iterator iterator2 = wifiStates.iterator();
      while (iterator2.hasNext()){
        db.insert("wifi_state", null, (ContentValues)iterator2.next());
      }
      db.close();
      
      if (timeValues != null)
        SettingTimeActivity.saveToPreferences(context, timeValues);

      if (calendarValues != null)
        FileImportActivity.saveCalendarSettings(context, calendarValues);

      // Replace mode always writes autorun, turning it off when the file has no positive reboot
      // state.
      if (reboot > 0) {
        KeepAppRunService.preferences.edit().putBoolean("autorun", true).commit();
      } else {
        KeepAppRunService.preferences.edit().putBoolean("autorun", false).commit();
      }

      if (interval > 0) {
        // The interval is in minutes. For example, 5 gives 5 * 60 * 1000 = 300000 ms on the
        // service, and the minute value is also stored in both preference stores.
        KeepAppRunService.checkIntervalMillis = interval * 60 * 1000;
        PrefsStore.setInterval(context, interval);
        SharedPreferences.Editor editor = KeepAppRunService.preferences.edit();
        editor.putInt("interval", interval);
        editor.commit();
      }

      if(defaultProfileName != null) {
        KeepAppRunService.preferences.edit().putString(SettingConstants.defaultProfileKey, defaultProfileName).commit();
      }
    } else {
      if (2 == mode) {
        // Merge mode: update profiles and Wi-Fi entries with the same name, insert the rest

        // Profiles import
        Iterator iterator = profiles.iterator();
        ContentValues profile = null;

        while (iterator.hasNext()){
          profile = (ContentValues) iterator.next();
          // Updates every existing row with the same profile_name. When none matches, the profile
          // is inserted as new.
          if (db.update("profiles", profile, "profile_name=?", new String[] { String.valueOf(profile.getAsString("profile_name")) }) == 0) {
             // no items updated
            db.insert("profiles", null, profile);
          }
        }
        db.close();

        // Resolved after the profile writes, so names of profiles inserted just above map to their
        // new _ID.
        wifiStates = resolveProfileIds(wifiStates);

        db = getReadableDatabase();
        iterator = wifiStates.iterator();
        while (iterator.hasNext()) {
          ContentValues ret = (ContentValues) iterator.next();
          // Same name-keyed upsert for Wi-Fi rows, using the now numeric profile_id.
          if (db.update("wifi_state", ret, "wifi_name=?", new String[] { String.valueOf(ret.getAsString("wifi_name")) }) == 0){
            db.insert("wifi_state", null, ret);
          }
        }
        db.close();

        if (timeValues != null)
          SettingTimeActivity.saveToPreferences(context, timeValues);

        if (calendarValues != null)
          FileImportActivity.saveCalendarSettings(context, calendarValues);

        if (reboot > 0) {
          KeepAppRunService.preferences.edit().putBoolean("autorun", true).commit();
        } else {
          KeepAppRunService.preferences.edit().putBoolean("autorun", false).commit();
        }

        if (interval > 0) {
          KeepAppRunService.checkIntervalMillis = interval * 60 * 1000;
          PrefsStore.setInterval(context, interval);
          SharedPreferences.Editor editor = KeepAppRunService.preferences.edit();
          editor.putInt("interval", interval);
          editor.commit();
        }

        if(defaultProfileName != null) {
          KeepAppRunService.preferences.edit().putString(SettingConstants.defaultProfileKey, defaultProfileName).commit();
        }
      } else {
        // Combine mode
        // Skip existing profile names and Wi-Fi entries already bound to a profile

        db = getReadableDatabase();

        Iterator iterator1 = profiles.iterator();
        while (iterator1.hasNext()) {
          ContentValues temp = (ContentValues) iterator1.next();
          String name = temp.getAsString("profile_name");
          // Queries only to test whether the name exists. A name that is already present is
          // skipped, so existing profiles are never overwritten in this mode.
          cursor = db.query("profiles", new String[] {"wifi_state"}, "profile_name=?", new String[] { String.valueOf(name) }, null, null, null);
          if(cursor != null) {
            if (cursor.getCount() <= 0)
              db.insert("profiles", null, temp);
            
            cursor.close();
          } else {
            db.insert("profiles", null, temp);
          }
        }
        db.close();

        // Wi-Fi configs import
        // This must be read before any imported Wi-Fi rows are written. Its profile_id holds a
        // profile name, or "" when unassigned.
        List existingWifis = getWifiStates();

        wifiStates = resolveProfileIds(wifiStates);

        boolean isExisted = false;
        db = getReadableDatabase();
        iterator1 = wifiStates.iterator();
        ContentValues wifiState = null;
        Iterator iterator2 = null;
        while (iterator1.hasNext()) {
          wifiState = (ContentValues) iterator1.next();
          isExisted = false;
          // Scans the pre-import snapshot for the same network name. A bound match keeps the
          // existing row. An unbound match, with profile_id "", takes the imported values. Without
          // a match a new row is inserted.
          iterator2 = existingWifis.iterator();
          while (iterator2.hasNext()) {
            ContentValues existing = (ContentValues) iterator2.next();
            if (!existing.get("profile_id").equals("") && existing.get("wifi_name").equals(wifiState.get("wifi_name"))) {
              isExisted = true;
              // Removing the matched snapshot entry means a second imported entry with the same
              // name finds no match and is inserted as another row. The break right after the
              // removal ends the scan over this list.
              existingWifis.remove(existing);
              break;
            } else if (existing.get("profile_id").equals("") && existing.get("wifi_name").equals(wifiState.get("wifi_name"))) {
              db.update("wifi_state", wifiState, "wifi_name=?", new String[] { String.valueOf(wifiState.get("wifi_name")) });
              existingWifis.remove(existing);
              isExisted = true;
              break;
            }
          }

          if (!isExisted)
            db.insert("wifi_state", null, wifiState);
        }

        // Settings import
        if (context.getSharedPreferences("Time", Context.MODE_PRIVATE).getInt("time_profile_id", 0) == 0) {
          if (timeValues != null)
            SettingTimeActivity.saveToPreferences(context, timeValues);
        }

        if (context.getSharedPreferences("schedule", Context.MODE_PRIVATE).getInt("calendar_profile_id", 0) == 0) {
          if (calendarValues != null)
            FileImportActivity.saveCalendarSettings(context, calendarValues);
        }

      }
    }

    // The combine branch leaves its second handle open, so it is closed here.
    if(db.isOpen())
      db.close();

    return Boolean.valueOf(isSuccessful);
  }

  /**
   * Returns "" when no row has this _ID.
   */
  public final String getProfileName(int profileId) {
    String name = "";
    SQLiteDatabase db = getReadableDatabase();
    Cursor resultsCursor = db.query("profiles", new String[] {"profile_name"}, "_ID='" + profileId + "'", null, null, null, null, null);
    if (resultsCursor != null) {
      if (resultsCursor.moveToNext()) {
        name = resultsCursor.getString(resultsCursor.getColumnIndex("profile_name"));
      }
      resultsCursor.close();
    }
    db.close();
    return name;
  }

  /**
   * Names in query order. Duplicates appear once per row.
   */
  public final List getProfileNames() {
    List names = new ArrayList();
    SQLiteDatabase db = getReadableDatabase();
    Cursor resultsCursor = db.query("profiles", new String[]{"profile_name"}, null, null, null, null, null, null);
    if (resultsCursor != null) {
      while (resultsCursor.moveToNext()) {
        names.add(resultsCursor.getString(resultsCursor.getColumnIndex("profile_name")));
      }
      resultsCursor.close();
    }
    db.close();
    return names;
  }

  /**
   * Matches rows by either id or name. Each row overwrites the map, so with several matches the
   * last row visited wins. _ID is stored as a String, and the map is empty when nothing matches.
   */
  public final Map getProfileByIdOrName(Integer id, String name) {
    Map item = new HashMap();
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("profiles", new String[] { "_ID", "profile_name" }, "_ID=" + id + " or profile_name=?", new String[] { String.valueOf(name) }, null, null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        int itemId = cursor.getInt(cursor.getColumnIndex("_ID"));
        String itemName = cursor.getString(cursor.getColumnIndex("profile_name"));
        item.put("_ID", itemId + "");
        item.put("profile_name", itemName);
      }
      cursor.close();
    }
    db.close();
    return item;
  }

  /**
   * True when at least one row has exactly this name.
   */
  public final boolean hasProfile(String name) {
    boolean hasProfile = false;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("profiles", new String[] {"_ID"}, "profile_name=?", new String[] { name }, null, null, null);
    if (cursor != null) {
      hasProfile = cursor.moveToFirst();
      cursor.close();
    }
    db.close();
    return hasProfile;
  }

  /**
   * Moves every profile in state activeProfileState to inactiveProfileState. Always returns -1.
   */
  public final int clearActiveProfile() {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("state", SettingConstants.inactiveProfileState);
    db.update("profiles", values, "state=?", new String[] { SettingConstants.activeProfileState.toString() });
    db.close();
    return -1;
  }

  public final long insertWifiState(ContentValues values) {
    SQLiteDatabase db = getWritableDatabase();
    long ret = db.insert("wifi_state", null, values);
    db.close();
    return ret;
  }

  /**
   * Returns null for a null id or an unknown _ID. Otherwise it returns the full row as built by
   * cursorToValues.
   */
  public final ContentValues getProfile(Integer id) {
    ContentValues ret = null;
    if (id != null) {
      SQLiteDatabase db = getReadableDatabase();
      Cursor cursor = db.query("profiles", columns, "_ID=?", new String[] { id.toString() }, null, null, null, null);
      if (cursor != null) {
        if (cursor.moveToNext()) {
          ret = cursorToValues(cursor);
        }
        cursor.close();
      }
      db.close();
    }
    return ret;
  }

  /**
   * Returns the first row with this name, or null when none exists.
   */
  public final ContentValues getProfileByName(String name) {
    ContentValues ret = null;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("profiles", columns, "profile_name=?", new String[] { name }, null, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        ret = cursorToValues(cursor);
      }
      cursor.close();
    }
    db.close();
    return ret;
  }

  /**
   * A profile counts as active only when its state equals SettingConstants.activeProfileState.
   */
  public final boolean isActiveProfile(int id) {
    boolean isActive = false;
    SQLiteDatabase db = getReadableDatabase();
    // Returns false when no row has this _ID.
    Cursor cursor = db.query("profiles", new String[] {"state"}, "_ID=" + id, null, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        Integer state = cursor.getInt(cursor.getColumnIndex("state"));
        if (state != null) {
          isActive = state.equals(SettingConstants.activeProfileState);
        }
      }
      cursor.close();
    }
    db.close();
    return isActive;
  }

  /**
   * Returns the number of widget rows removed, which is 0 when the id is not registered.
   */
  public final int deleteWidget(int widgetId) {
    SQLiteDatabase db = getReadableDatabase();
    int affected = db.delete("widgets", "widget_id=" + widgetId, null);
    db.close();
    return affected;
  }

  /**
   * profile_id is compared with the id's string form, for example "4". Rows detached to "" are not
   * counted, and a null id gives 0 without a query.
   */
  public final int countWifiStatesForProfile(Integer id) {
    int ret = 0;
    if (id != null) {
      SQLiteDatabase db = getWritableDatabase();
      Cursor cursor = db.query("wifi_state", new String[] {"_ID"}, "profile_id=?", new String[] { id.toString() }, null, null, null);
      if (cursor!= null) {
        ret = cursor.getCount();
        cursor.close();
      }
      db.close();
    }
    return ret;
  }

  /**
   * Falls back to 1 when no profile has this name, unlike getProfileIdOrZero, which returns 0.
   * Callers cannot tell a miss from a real _ID 1.
   */
  public final int getProfileIdByName(String name) {
    SQLiteDatabase db = getReadableDatabase();
    int profileId = 1;
    Cursor cursor = db.query("profiles", new String[] {"_ID"}, "profile_name=?", new String[] { String.valueOf(name) }, null, null, null, null);
    if (cursor != null) {
      if (cursor.moveToNext()) {
        profileId = cursor.getInt(cursor.getColumnIndex("_ID"));
      }
      cursor.close();
    }
    db.close();
    return profileId;
  }

  /**
   * Returns the first row in the active state, or null when none is active.
   */
  public final ContentValues getActiveProfile() {
    ContentValues ret = null;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("profiles", columns, "state=? ", new String[] { SettingConstants.activeProfileState.toString() }, null, null, null);
    if (cursor != null) {
      if (cursor.moveToNext())
        ret = cursorToValues(cursor);
      cursor.close();
    }
    db.close();
    return ret;
  }

  /**
   * Returns 0 when the name is not found.
   */
  public final int getProfileIdOrZero(String name) {
    int profileId = 0;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("profiles", new String[] {"_ID"}, "profile_name=?", new String[] { String.valueOf(name) }, null, null, null, null);
    if (cursor != null) {
      if (cursor.moveToNext())
        profileId = cursor.getInt(cursor.getColumnIndex("_ID"));

      cursor.close();
    }
    db.close();
    return profileId;
  }

  /**
   * Returns "Normal" when no row is active, even if no profile is named "Normal".
   */
  public final String getActiveProfileName() {
    String name = "Normal";
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("profiles", new String[] {"profile_name"}, "state=" + SettingConstants.activeProfileState, null, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst())
        name = cursor.getString(cursor.getColumnIndex("profile_name"));

      cursor.close();
    }
    db.close();
    return name;
  }

  /**
   * Reads the profile stored for a home-screen widget. The last matching row wins, profile_id
   * comes back as a String, and the map is empty for an unknown widget.
   */
  public final Map getWidgetProfile(int widgetId) {
    Map item = new HashMap();
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("widgets", new String[] { "profile_id", "profile_name" }, "widget_id=" + widgetId, null, null, null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        int profileId = cursor.getInt(cursor.getColumnIndex("profile_id"));
        String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
        item.put("profile_id", profileId + "");
        item.put("profile_name", profileName);
      }
      cursor.close();
    }
    db.close();
    return item;
  }

  /**
   * Returns 0 both for an unregistered widget and for a stored position of 0.
   */
  public final int getWidgetDisplayPosition(int widgetId) {
    int ret = 0;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("function_widgets", new String[] { "display_position" }, "widget_id=?", new String[] { widgetId + "" }, null, null, null, null);
    if (cursor != null) {
      if (cursor.moveToNext())
        ret = cursor.getInt(cursor.getColumnIndex("display_position"));

      cursor.close();
    }
    db.close();
    return ret;
  }

  /**
   * Marks every row with this name as active without deactivating others. clearActiveProfile
   * resets the current active rows. Returns -1 for a null name, or else the number of rows
   * changed.
   */
  public final int activateProfile(String name) {
    int affected = -1;
    if (name != null) {
      SQLiteDatabase db = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("state", SettingConstants.activeProfileState);
      affected = db.update("profiles", values, "profile_name=?", new String[] { name });
      db.close();
    }
    return affected;
  }

  /**
   * Returns null only when the query yields no cursor. An empty table gives an empty list.
   */
  public final List getWifiNames() {
    SQLiteDatabase db = getReadableDatabase();
    List wifiNames = new ArrayList();
    Cursor resultsCursor = db.query("wifi_state", new String[] {"wifi_name"}, null, null, null, null, null, null);
    if (resultsCursor != null) {
      while (resultsCursor.moveToNext()) {
        wifiNames.add(resultsCursor.getString(resultsCursor.getColumnIndex("wifi_name")));
      }
      resultsCursor.close();
      db.close();
      return wifiNames;
    } else {
      db.close();
    }
    return null;
  }


  /**
   * Unlike the stored column, profile_id in each result holds the bound profile's name, or "" when
   * unbound, through one extra lookup per row. Combine-mode import relies on this shape when it
   * compares against "".
   */
  public final List getWifiStates() {
    SQLiteDatabase db = getReadableDatabase();
    List wifiStates = null;
    Cursor resultsCursor = db.query("wifi_state", new String[] {"wifi_name",  "profile_id"} ,null,null,null,null,null);
    if (null != resultsCursor) {
      wifiStates = new ArrayList();
      while (resultsCursor.moveToNext()) {
        ContentValues temp = new ContentValues();
        temp.put("wifi_name", resultsCursor.getString(resultsCursor.getColumnIndex("wifi_name")));
        temp.put("profile_id",  getProfileNameForWifi(temp.getAsString("wifi_name")));
        wifiStates.add(temp);
      }
      resultsCursor.close();
    }
    db.close();
    return wifiStates;
  }

  /**
   * Checks only the first row with this name. Returns false for an unknown name.
   */
  public final boolean isProfileActiveByName(String name) {
    boolean isActive = false;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("profiles", new String[] {"state"}, "profile_name=?", new String[] { name }, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        Integer state = cursor.getInt(cursor.getColumnIndex("state"));
        if (state != null) {
          isActive = state.equals(SettingConstants.activeProfileState);
        }
      }
      cursor.close();
    }
    db.close();
    return isActive;
  }

  /**
   * Every profile row, each in cursorToValues form. The list is empty, never null, when the table
   * is empty.
   */
  public final List getAllProfiles() {
    List ret = new ArrayList();
    SQLiteDatabase db = getReadableDatabase();
    Cursor resultsCursor = db.query("profiles", columns, null, null, null, null, null);
    if (resultsCursor != null) {
      while (resultsCursor.moveToNext()) {
        ret.add(cursorToValues(resultsCursor));
      }
      resultsCursor.close();
    }
    db.close();
    return ret;
  }

  /**
   * True when any wifi_state row has this exact name, whether bound or not.
   */
  public final boolean hasWifiState(String wifiName) {
    boolean hasWifiState = false;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("wifi_state", new String[] {"_ID"}, "wifi_name=?", new String[] { wifiName }, null, null, null);
    if (cursor != null) {
      hasWifiState = cursor.moveToFirst();
      cursor.close();
    }
    db.close();
    return hasWifiState;
  }


  /**
   * Returns "" when the Wi-Fi entry is missing, its profile_id reads as 0 or less, or no profile
   * has that id. An empty-string profile_id reads as 0.
   */
  public final String getProfileNameForWifi(String wifiName) {
    SQLiteDatabase db = getReadableDatabase();
    String profileName = "";
    int profileId = 0;
    Cursor cursor = db.query("wifi_state", new String[] { "profile_id" }, "wifi_name=?", new String[] { wifiName }, null, null, null);
    if (cursor != null) {
      if (cursor.moveToNext()) {
        profileId = cursor.getInt(cursor.getColumnIndex("profile_id"));
      }
      cursor.close();
    }
    if (profileId <= 0) {
      db.close();
    } else {
      // For example, profile_id 3 returns the name of profile 3. A deleted profile gives null from
      // getProfile and leaves the result "".
      ContentValues temp= getProfile(profileId);
      db.close();
      if (temp != null)
        profileName = temp.getAsString("profile_name");
    }
    return  profileName;
  }


  /**
   * Ids of all registered quick widgets, in query order.
   */
  public final List getQuickWidgetIds() {
    SQLiteDatabase db = getReadableDatabase();
    List widgetIds = new ArrayList();
    Cursor cursor = db.query("quick_widgets", new String[] { "widget_id" }, null, null, null, null, null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        widgetIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("widget_id"))));
      }
      cursor.close();
    }
    db.close();
    return widgetIds;
  }


  /**
   * Ids from the profile widgets table, one per row.
   */
  public final List getWidgetIds() {
    List ret = new ArrayList();
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("widgets", new String[] { "widget_id" }, null, null, null, null, null);
    while (cursor.moveToNext()) {
      ret.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("widget_id"))));
    }
    cursor.close();
    db.close();
    return ret;
  }

  /**
   * Blank names return false without a query. Otherwise only the first row with this name is
   * checked, and a profile_id of "" reads as 0, which counts as unassigned.
   */
  public final boolean isWifiAssignedToProfile(String wifiName) {
    boolean ret = false;
    if (!ProfileNameChecker.isBlank(wifiName)) {
      SQLiteDatabase db = getWritableDatabase();
      Cursor cursor = db.query("wifi_state", new String[] { "profile_id" }, "wifi_name=?", new String[] { wifiName }, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int profileId = cursor.getInt(cursor.getColumnIndex("profile_id"));
          ret = profileId > 0;
        }
        cursor.close();
      }
      db.close();
    }
    return ret;
  }


  /**
   * The null projection selects every column. Each row becomes _ID, widget_id and
   * display_position, and the list is null only when the query yields no cursor.
   */
  public final List getFunctionWidgets() {
    List ret = null;
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.query("function_widgets", null, null, null, null, null, null, null);
    if (cursor != null) {
      ret = new ArrayList();
      while (cursor.moveToNext()) {
        ContentValues temp = new ContentValues();
        temp.put("_ID", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_ID"))));
        temp.put("widget_id", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("widget_id"))));
        temp.put("display_position", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("display_position"))));
        ret.add(temp);
      }
      cursor.close();
    }
    db.close();
    return ret;
  }

}
