/*
 * A static pass-through to DateFormat.is24HourFormat, which follows the user's clock setting and
 * falls back to the locale.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Tells whether the system clock shows 24-hour time.
 */
public class TimeFormatChecker {

	public static boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}
}
