/*
 * Checks whether a service with the given class name is among the running services that the
 * ActivityManager reports.
 */
package com.lornevan.superprofile.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class ServiceUtils
{
	public static String serviceClassName = "com.lornevan.superprofile.service.KeepAppRunService";

	public static boolean isServiceRunning(Context context, String className)
	{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are examined, so a match beyond them reads as not
		// running. The name must equal the full class name, as serviceClassName does.
		List<RunningServiceInfo> servicesList = activityManager.getRunningServices(100);
		Iterator<RunningServiceInfo> li = servicesList.iterator();
		
		while(li.hasNext())
		{
			RunningServiceInfo si = li.next();
			if(si.service.getClassName().equals(className))
			{
				isRunning=true;
				break;
			}
		}
		
		return isRunning;
	}
}
