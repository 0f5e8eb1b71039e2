/*
 * isGpsEnabled reads the provider state. The enable and disable methods both go through
 * setGpsEnabled, which writes the setting and then reads the state back, so a write that is
 * accepted but has no effect still reports false.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads and switches the GPS location provider. Switching writes a secure setting, which only
 * system apps may do; on other devices it fails and returns false.
 */
public final class GpsHelper
{
	public static boolean isGpsEnabled(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager counts as disabled instead of throwing.
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean enableGps(Context context)
	{
		return setGpsEnabled(context, true);
	}

	public static boolean disableGps(Context context)
	{
		return setGpsEnabled(context, false);
	}

	// True when the provider is in the wanted state afterwards.
	private static boolean setGpsEnabled(Context context, boolean enabled)
	{
		try
		{
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
		}
		catch (Exception e)
		{
			Log.e("target", "setGpsEnabled : " + e);
			return false;
		}
		// For example, a request to enable that leaves the provider off returns false even though
		// no exception was thrown.
		return isGpsEnabled(context) == enabled;
	}
}
