/*
 * Reads the device calendar provider. getCalendars lists calendars as id and name maps.
 * isCalendarEventActive checks whether a given calendar has an event in progress right now, and
 * saves that event's title through PrefsStore. A static block picks the provider authority once,
 * based on platform level, and both methods build their query URIs from it.
 */
package com.lornevan.superprofile.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CalendarUtils
{
	/**
	 * Base content URI of the calendar provider, chosen once in the static block below; both
	 * queries append their path to it.
	 */
	private static String calendarUri = null;
	
	static
	{
	  if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO)
    	  calendarUri = "content://calendar/";
      else
    	  calendarUri = "content://com.android.calendar/";
	}
	
	public static List getCalendars(Context context)
	{
		List calendarList = null;
		ContentResolver cr = context.getContentResolver();
		Cursor calendarCursor;
		// The name column is calendar_displayName from API 14 on and displayName before that.
		// Either way it is read as column 1 and stored under the key displayName.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
		  calendarCursor = cr.query(Uri.parse(calendarUri + "calendars"),
									new String[] { "_id", "calendar_displayName" }, null,
									null, null);
		}
		else
		{
			calendarCursor = cr.query(Uri.parse(calendarUri + "calendars"),
					new String[] { "_id", "displayName" }, null,
					null, null);
		}
		// A null cursor returns null rather than an empty list, so callers must handle both cases.
		// Each row becomes a map with the keys _id and displayName.
		if (calendarCursor != null) 
		{	
			calendarList = new ArrayList();
			while (calendarCursor.moveToNext()) 
			{
				Map calendar = new HashMap();
				
				String calendarId = calendarCursor.getString(0);
				String calendarName = calendarCursor.getString(1);
				calendar.put("_id", calendarId);
				calendar.put("displayName", calendarName);
				calendarList.add(calendar);
			}
			
			calendarCursor.close();
		}
		
		return calendarList;
	}
	
	/**
	 * Returns true when the calendar has an instance with begin <= now < end. A null id or "0" is
	 * treated as no calendar and returns false.
	 */
	public static boolean isCalendarEventActive(String calendarId, Context context)
    {
      boolean canSwitch = false;
      
      if (calendarId != null && !calendarId.equals("0"))
      {
        ContentResolver cr = context.getContentResolver();
        Uri.Builder eventBuilder = Uri.parse(calendarUri + "instances/when").buildUpon();
        long now = new Date().getTime();
        // The instances/when URI takes a begin time and an end time in milliseconds. A window of
        // one week on each side of now brings in instances that overlap now, and the selection
        // below narrows them down.
        ContentUris.appendId(eventBuilder, now - DateUtils.WEEK_IN_MILLIS);      
        ContentUris.appendId(eventBuilder, now + DateUtils.WEEK_IN_MILLIS);
        Cursor eventCursor;
        
        // Before API 12 the calendar id column is written as Calendars._id in the selection; from
        // then on it is calendar_id.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
        {
        	eventCursor = cr.query(eventBuilder.build(),
                          new String[] { "title", "begin", "end" },
                          "calendar_id=" + calendarId + " and begin<=" + now + " and end>" + now,
                          null, null);
        }
        else
        {
        	eventCursor = cr.query(eventBuilder.build(),
                          new String[] { "title", "begin", "end" },
                          "Calendars._id=" + calendarId + " and begin<=" + now + " and end>" + now,
                          null, null);
        }
        
        if (eventCursor != null && (eventCursor.getCount() > 0)) 
        {
          canSwitch = true;
          // Only the first matching row's title is saved. With overlapping events, the provider's
          // row order decides which title that is.
          eventCursor.moveToNext();
          String title = eventCursor.getString(0);
          PrefsStore.setCalendarName(context, title);   
          eventCursor.close();
        }
        else
        {
        	if(eventCursor != null)
        	{
        	  eventCursor.close();
        	}
          if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
          {
            Log.i("target", "eventCursor ============================================== null");
          }
        }
      }
      else
      {
        Log.e("target", "In ReadCalendar calendar_id = null or 0");
      }
      
      return canSwitch;
    }
}
