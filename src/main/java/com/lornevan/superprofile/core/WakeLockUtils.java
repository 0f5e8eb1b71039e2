/*
 * Holds at most one partial wake lock, in a static field shared by all callers. Repeated acquire
 * calls reuse the same lock, and a single release ends it.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLockUtils
{
	private static PowerManager powerManager = null;
	private static PowerManager.WakeLock wakeLock = null;
	private static String wakeLockTag = "WakeLock";
	
	public static void acquireWakeLock(Context context)
	{
		if(powerManager == null)
		{
			powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		}
		
		if(wakeLock == null)
		{
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
			wakeLock.acquire();
		}
	}
	
	public static void releaseWakeLock(Context context)
	{
		if(powerManager == null)
		{
			powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		}
		
		if(wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
		else
		{
			// When nothing is held, a fresh lock with the same tag is created only to be dropped;
			// the field ends up null either way.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
			// A lock that was never acquired is not held; releasing it would throw.
			if(wakeLock.isHeld())
				wakeLock.release();
			wakeLock = null;
		}
	}
}
