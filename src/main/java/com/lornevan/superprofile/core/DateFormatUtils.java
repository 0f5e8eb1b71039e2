/*
 * Maps the system date-format setting to one of six internal format keys, based on the order in
 * which the month, day, year and weekday letters appear. It falls back to the
 * year-month-day-weekday key when the setting is unset or matches no pattern.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.regex.Pattern;

public final class DateFormatUtils
{
	public static String formatMonthDayYear		= "mm_d_yyyy";		// MM/dd/yyyy
  public static String formatDayMonthYear		= "d_mm_yyyy";		// dd/MM/yyyy
  public static String formatYearMonthDay		= "yyyy_mm_d";		// yyyy/MM/dd
  public static String formatWeekdayMonthDayYear		= "ee_mm_d_yyyy";// EEE,MM/dd/yyyy
  public static String formatWeekdayDayMonthYear		= "ee_d_mm_yyyy";// EEE,dd/MM/yyyy
  public static String formatYearMonthDayWeekday		= "yyyy_mm_d_ee";// yyyy/mm/dd/EEE
  
	public static String getDateFormat(Context context)
	{
		String dateFormat = formatYearMonthDayWeekday;
		String strDateFormat = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
		if(strDateFormat == null)
		{	
			Log.e("target",DateFormat.getDateFormat(context).toString());
			Log.e("target","In GetDateFormat to get dateFormat faild !");
			return dateFormat;
		}
										// 以M开头 包含d y+
		if(Pattern.matches("^M.*d.*y+",strDateFormat))
			dateFormat = formatMonthDayYear;
		else if(Pattern.matches("^d.*M.*y++", strDateFormat))
			dateFormat = formatDayMonthYear;
		else if(Pattern.matches("^y.*M.*d+",strDateFormat))
			dateFormat = formatYearMonthDay;
		else if (Pattern.matches("^E.*M.*d.*y+",strDateFormat))
			dateFormat = formatWeekdayMonthDayYear;
		else if (Pattern.matches("^E.*d.*M.*y+",strDateFormat))
			dateFormat = formatWeekdayDayMonthYear;
		else if(Pattern.matches("^y.*M.*d.*E+",strDateFormat))
			dateFormat = formatYearMonthDayWeekday;
		
		return dateFormat;
	}
}
