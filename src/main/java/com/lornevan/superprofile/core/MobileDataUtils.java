/*
 * Reads and toggles mobile data. From API 14 on, it calls ConnectivityManager's hidden getter and
 * setter by reflection. Before that, it infers the state from the current APNs in the telephony
 * carriers table, which getCarrierApns turns into ProfileInfo objects.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MobileDataUtils
{
	Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
	/**
	 * Type suffix checked by isMobileDataOn before API 14; a current APN whose type ends with it
	 * makes the result false.
	 */
	String APN_NAME_FILTER = "mdev";
	
	/**
	 * Invokes the hidden setMobileDataEnabled(boolean) by reflection. It returns true if the call
	 * went through, and false on any exception, such as the method being absent or access being
	 * denied.
	 */
	public static boolean setMobileDataEnabled(Context context, boolean enabled)
	{
		boolean flag;
		try
		{
			ConnectivityManager conMgr  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			Method m = conMgr.getClass().getMethod("setMobileDataEnabled", boolean.class);	
			m.invoke(conMgr,enabled);
			flag = true;
		} catch (Exception e)
		{
			Log.e("target", " setMobileDataEnabled = " + e.getLocalizedMessage());
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * Reads the hidden getMobileDataEnabled() by reflection. Any failure is logged and reported as
	 * false, so false can mean either off or unknown.
	 */
	static boolean isMobileDataEnabled(Context context)
	{
		boolean flag;
		ConnectivityManager conMgr  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{
			Method m  = conMgr.getClass().getMethod("getMobileDataEnabled");
			flag = (Boolean)m.invoke(conMgr);
		}
		catch (Exception e1)
		{
			Log.e("target", " isMobileDateEndable = "+e1.getLocalizedMessage());
			return false;
		}
		
		Log.i("target", "    isMobileDateEndable = " + flag);
		
		return flag;
	}
	
	// Before API 14: true only if current APNs exist and none has a type ending with the filter
	public final boolean isMobileDataOn(Context context)
	{
		boolean flag = false;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			flag = isMobileDataEnabled(context);
		}
        else
        {
        	List<ProfileInfo> carrierApns = getCarrierApns(context);
    		if(carrierApns != null && carrierApns.size() > 0)
    		{
    			Iterator<ProfileInfo> iterator = carrierApns.iterator();
    			while(iterator.hasNext())
    			{
    				ProfileInfo apn = iterator.next();
    				if(apn.type != null && apn.type.endsWith(APN_NAME_FILTER))
    				{
    					flag = false;
    					return flag;
    				}
    			}
    			flag = true;
    		}
        }
        
		return flag;
	}
	
	/**
	 * Returns the current APNs as ProfileInfo. Gives an empty list when the query returns null.
	 */
	public final List<ProfileInfo> getCarrierApns(Context context)
	{	
		 String[] proj = { "_id,apn,type" };
		 // Only rows with current=1 are read. A null cursor leaves the returned list empty instead
		 // of failing.
		 Cursor cursor = context.getContentResolver().query(CARRIERS_URI, proj, "current=1", null, null); 
		 List<ProfileInfo> ps = new ArrayList<ProfileInfo>();
		 while (cursor!=null && cursor.moveToNext()) { 
			 	Log.d("target", cursor.getString(cursor.getColumnIndex("_id")) + "  " +
				        cursor.getString(cursor.getColumnIndex("apn")) + "  " + 
				        cursor.getString(cursor.getColumnIndex("type")) + "  ");
			 	ProfileInfo p = new ProfileInfo();
			 	p.id = cursor.getString(cursor.getColumnIndex("_id"));
			 	p.apn = cursor.getString(cursor.getColumnIndex("apn"));
			 	p.type = cursor.getString(cursor.getColumnIndex("type"));
			 	ps.add(p);
			 } 
		 
		 if(cursor!=null)
			 cursor.close();
		return ps;
	}
}
