// stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric lacks.
package com.lornevan.superprofile.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * In-memory calendars and events. Insert into content://com.android.calendar/calendars
 * (_id, calendar_displayName) or .../events (calendar_id, title, begin, end); query
 * .../calendars, or .../instances/when/&lt;begin&gt;/&lt;end&gt; for the events overlapping that
 * window, further filtered by the caller's selection; delete from either table ends them.
 */
public class CalendarProviderStandIn extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, \"begin\" INTEGER, \"end\" INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("calendars")) {
			return db.query("calendars", projection, selection, args, null, null, sortOrder);
		}
		if (path.size() == 4 && path.get(0).equals("instances") && path.get(1).equals("when")) {
			// Each stored event is matched as one instance; a device's provider also expands
			// recurring events into separate instances.
			String window = "\"begin\"<" + Long.parseLong(path.get(3)) + " AND \"end\">" + Long.parseLong(path.get(2));
			String where = selection == null ? window : window + " AND (" + selection + ")";
			return db.query("events", projection, where, args, null, null, sortOrder);
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Always returns 0 and changes nothing, where a device's provider updates the matching
		// rows.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(uri.getPathSegments().get(0), selection, args);
	}
}
