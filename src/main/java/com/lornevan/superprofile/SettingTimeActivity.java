/*
 * Edits one time-based rule: a start and end date-time, an all-day flag, a repeat type with
 * weekday digits, and a profile from ProfileDatabase2. The working state lives in the settings
 * ContentValues, whose dates are "yyyy-MM-dd HH:mm", and in the button texts. collectValues
 * rebuilds the record by taking the date part from settings and the hour from the start and end
 * hour labels. onCreate loads the record from the restored bundle, else from the "Time" shared
 * preferences, else from defaults, and the dialogs opened in onClick change it through helper
 * listener classes that call back into the static helpers here. Save writes the record to "Time";
 * the back key compares it with savedSettings and asks about unsaved changes, while
 * buildScheduleList previews up to five coming occurrences.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornevan.superprofile.core.LanguageUtils;
import com.lornevan.superprofile.core.TimeFormatChecker;
import com.lornevan.superprofile.core.UnsavedDialog;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.bc.TimeAlarmService;
import com.lornevan.superprofile.service.KeepAppRunService;
import com.lornevan.superprofile.ui.TableProfileAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SettingTimeActivity extends Activity implements View.OnClickListener
{
	/**
	 * Static, so one value is shared by every instance of this screen; each tap on the all-day
	 * image sets it to true, and the end of onCreate sets it back to false.
	 */
	public static boolean allDay;
	String pendingProfile;
	private TextView repeatTitle;
	private TextView repeatContent;
	/**
	 * Its text is the chosen profile name, and collectValues looks that text up in the database to
	 * find the profile id.
	 */
	private Button profileButton;
	/**
	 * Package-private so that static helpers such as shiftEndAfterStart and shiftStartBeforeEnd
	 * can set these buttons' texts through an activity reference.
	 */
	Button startDateButton;
	Button startHourButton;
	Button endDateButton;
	Button endHourButton;
	Button repeatButton;
	private Button saveButton;
	/**
	 * Obtained in onCreate through getInstance and closed in onDestroy.
	 */
	private ProfileDatabase2 profileDb;
	private Button backButton;
	private ImageView allDayImage;
	/**
	 * Rebuilt each time the profile dialog opens, with selectedPosition pointing at the name the
	 * profile button shows.
	 */
	private TableProfileAdapter profileAdapter;
	/**
	 * Each holds the most recently shown dialog and is replaced on every showDatePicker or
	 * showTimePicker call.
	 */
	AlertDialog dateDialog;
	AlertDialog timeDialog;
	private DatePicker.OnDateChangedListener dateChangedListener;
	private TimePicker.OnTimeChangedListener timeChangedListener;
	/**
	 * The picker inside the latest date dialog, first initialised from the start or end date in
	 * settings.
	 */
	DatePicker datePicker;
	/**
	 * Working copy of the rule with the keys start_date, end_date, all_day, repeat_type,
	 * repeat_values, time_profile_id and time_profile_name. The time part of the dates can lag
	 * behind the hour buttons, because getStartDateTime and getEndDateTime take only the date part
	 * from here and read the time from the button labels.
	 */
	ContentValues settings;
	/**
	 * 保存进入activity时的数据
	 */
	private ContentValues savedSettings;
	/**
	 * Set to this in onCreate; the formatting and comparison helpers read the 12/24-hour setting
	 * and the AM/PM strings through it.
	 */
	Context context;
	/**
	 * Registered for ACTION_TIME_CHANGED at the end of onCreate and unregistered in onDestroy.
	 */
	private SettingTimeReceiver timeSetReceiver;
	/**
	 * Label of the hour preset in the last time dialog, which is also that dialog's title below
	 * Ice Cream Sandwich.
	 */
	String pickedTime;
	/**
	 * showTimePicker sets the flag to true when the edited button shows a PM hour of 12 and puts
	 * the "12:mm" text into noonTime; resetNoonHour clears only the flag.
	 */
	boolean isNoonHour;
	String noonTime;
	/**
	 * Passed to the date and time dialogs as their usage; showDatePicker treats any usage other
	 * than startDateKey as the end date.
	 */
	private final String startDateKey = "startDate";
	private final String endDateKey = "endDate";
	private final String startHourKey = "startHour";
	private final String endHourKey = "endHour";
	/**
	 * 1 once, 2 every day, 3 weekly on the start date's weekday, 4 workdays, 5 custom weekdays;
	 * comparisons such as repeatType==1 unbox it.
	 */
	public Integer repeatType=1;
	/**
	 * Weekday digits in Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday.
	 * refreshDisplay fills it with "1234567" for every day, "23456" for workdays, one digit for
	 * weekly and the stored string for custom, and collectValues saves it as repeat_values.
	 */
	StringBuffer repeatDays = new StringBuffer();
	/**
	 * While this is true, collectValues stores profile id 0 whatever the profile button shows;
	 * markProfileCleared sets it.
	 */
	boolean profileCleared=false;
	/**
	 * 格式化出用于显示的时间字符串：hh:mm
	 * @param hour
	 * @param minutes
	 * @return
	 */
	private static String formatClockText(int hour,int minutes)
	{
		// Returns the zero-padded "hh:mm" that normalizeStartHour and normalizeEndHour use as the
		// stored time. Hours 0 and 12 trade places because the Calendar used in those methods
		// resolves a displayed "12 AM" to HOUR_OF_DAY 12 and "12 PM" to 0; swapping them back
		// gives "00:30" for 12:30 AM and "12:30" for 12:30 PM. Every other hour prints as itself,
		// so 9,5 gives "09:05" and 15,40 gives "15:40".
		String resultString=null;
		if(hour==0)
		{
			hour=12;
		}
		else if(hour==12)
		{
			hour=0;
		}
		if(hour>12)
		{
			resultString=hour+":";
		}
		else if(hour<=12&&hour>=10)
		{
			resultString=hour+":";
			if(hour==12&&minutes==0)
			{
				resultString=hour+":";
			}
			else if(hour==12&&minutes>0)
			{
				resultString=hour+":";
			}
		}
		else
		{
			resultString="0"+hour+":";
		}
		String minuteTime;
		if(minutes<10)
		{
			minuteTime="0"+minutes;
		}
		else
		{
			minuteTime=minutes+"";
		}
		resultString=resultString+minuteTime;
		return resultString;
	}
	
	/**
	 * 格式化出用于显示的时间字符串：**:mm
	 * @param hour
	 * @param minutes
	 * @param amPmText 上下午
	 * @return
	 */
	private String formatTimeLabel(int hour,int minutes,String amPmText)
	{
		// Builds an hour button label from a 24-hour hour: "HH:mm" in 24-hour mode, otherwise a
		// 12-hour time with an AM/PM word.
		String resultString=null;
		if(hour<10)
		{
			resultString="0"+hour;
		}
		else
		{
			resultString=hour+"";
		}
		String minuteTime;
		if(minutes<10)
		{
			minuteTime="0"+minutes;
		}
		else
		{
			minuteTime=minutes+"";
		}
		
		// A non-null amPmText replaces the computed marker. Chinese puts the marker before the time
		// and other languages after it. Example: hour 15, minute 5 gives "03:05" followed by the
		// PM string.
		if(TimeFormatChecker.is24HourFormat(context))
		{
			resultString=resultString+":"+minuteTime;
		}
		else
		{
			// Hours 1–11 keep the padded text built above; 13–23 drop 12 and are padded again, 12
			// stays "12", and 0 becomes "12".
			if(hour>12)
			{
				if(hour-12<10)
					resultString=""+0+(hour-12);
				else
					resultString=""+(hour-12);
			}
			else if(hour==12)
			{
				resultString=hour+"";
			}
			else if(hour==0)
			{
				resultString=12+"";
			}
			if(LanguageUtils.isChineseLanguage())
			{
				// Hours 0–11 count as morning and 12–23 as afternoon when choosing the default
				// marker.
				if(hour>=0&&hour<12)
				{
					if(amPmText!=null)
						resultString=amPmText+" "+resultString+":"+minuteTime;
					else
						resultString=context.getString(R.string.str_am)+" "+resultString+":"+minuteTime;
				}
				else
				{
					if(amPmText!=null)
						resultString=amPmText+" "+resultString+":"+minuteTime;
					else
						resultString=context.getString(R.string.str_pm)+" "+resultString+":"+minuteTime;
				}
			}
			else
			{
				if(hour>=0&&hour<12)
				{
					if(amPmText!=null)
						resultString=resultString+":"+minuteTime+" "+amPmText;
					else
						resultString=resultString+":"+minuteTime+" "+context.getString(R.string.str_am);
				}
				else
				{
					if(amPmText!=null)
						resultString=resultString+":"+minuteTime+" "+amPmText;
					else
						resultString=resultString+":"+minuteTime+" "+context.getString(R.string.str_pm);
				}

			}
		}
		
		
		return resultString;
	}
	/**
	 * 格式化出用于显示的时间字符串，12小时制时带上午/下午
	 */
	static String formatTimeText(Context context,int hour,int minutes)
	{
		// Returns the label text for a 24-hour hour and minute without the amPmText override of
		// formatTimeLabel. In 12-hour mode, hour 0 gives "12:mm" with the AM word, 12 gives
		// "12:mm" with the PM word, and 21,4 gives "09:04" with the PM word, placed after the time
		// outside Chinese.
		String resultString=null;
		if(TimeFormatChecker.is24HourFormat(context))
		{
			// formatClockText swaps 0 and 12 for the 12-hour parse, so the 24-hour text is built here.
			resultString=(hour<10?"0":"")+hour+":"+(minutes<10?"0":"")+minutes;
		}
		else
		{
			String amPm;
			String hourTime;
			if(hour<12)
			{
				if(hour==0)
					hourTime="12:";
				else if(hour<10)
					hourTime="0"+hour+":";
				else
					hourTime=hour+":";
				amPm=context.getString(R.string.str_am);
			}
			else
			{
				// Afternoon hours are shifted back by 12, so 12 becomes 0 and is shown as 12.
				int pmHour=hour-12;
				if(pmHour==0)
					hourTime="12:";
				else if(pmHour<10)
					hourTime="0"+pmHour+":";
				else
					hourTime=pmHour+":";
				amPm=context.getString(R.string.str_pm);
			}
			String minuteTime;
			if(minutes<10)
			{
				minuteTime="0"+minutes;
			}
			else
			{
				minuteTime=minutes+"";
			}
			if(LanguageUtils.isChineseLanguage())
			{
				resultString=amPm+" "+hourTime+minuteTime;
			}
			else
			{
				resultString=hourTime+minuteTime+" "+amPm;
			}
		}
		return resultString;
	}
	/**
	 * Takes a 1-based month and turns it into GregorianCalendar's 0-based month. Any DAY_OF_WEEK
	 * other than Sunday to Friday ends in the Saturday branch.
	 */
	public static String getWeekdayAcronym(Context context, int year, int month, int day)
	{
		GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day, 10, 10);
		int weekday = calendar.get(GregorianCalendar.DAY_OF_WEEK);
		String result = null;
		if (weekday == Calendar.SUNDAY)
			result = context.getString(R.string.str_sunday_acronym);
		else if (weekday == Calendar.MONDAY)
			result = context.getString(R.string.str_monday_acronym);
		else if (weekday == Calendar.TUESDAY)
			result = context.getString(R.string.str_tuesday_acronym);
		else if (weekday == Calendar.WEDNESDAY)
			result = context.getString(R.string.str_wednesday_acronym);
		else if (weekday == Calendar.THURSDAY)
			result = context.getString(R.string.str_thursday_acronym);
		else if (weekday == Calendar.FRIDAY)
			result = context.getString(R.string.str_friday_acronym);
		else
			result = context.getString(R.string.str_saturday_acronym);

		return result;
	}
	/**
	 * With full set to false it returns the raw DAY_OF_WEEK number as text, such as "2" for a
	 * Monday; refreshDisplay stores that digit in repeatDays for the weekly type. With full set to
	 * true it returns the full localized weekday name.
	 */
	public static String getWeekdayLabel(Context context, int year, int month, int day, boolean full)
	{
		GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day, 10, 10);
		int weekday = calendar.get(GregorianCalendar.DAY_OF_WEEK);
		if (!full)
			return  weekday + "";
		String result = null;
		if (weekday == Calendar.SUNDAY)
			result = context.getString(R.string.str_sunday);
		else if (weekday == Calendar.MONDAY)
			result = context.getString(R.string.str_monday);
		else if (weekday == Calendar.TUESDAY)
			result = context.getString(R.string.str_tuesday);
		else if (weekday == Calendar.WEDNESDAY)
			result = context.getString(R.string.str_wednesday);
		else if (weekday == Calendar.THURSDAY)
			result = context.getString(R.string.str_thursday);
		else if (weekday == Calendar.FRIDAY)
			result = context.getString(R.string.str_friday);
		else
			result = context.getString(R.string.str_saturday);

		return result;
	}
	/**
	 * Gives helper classes access to the private formatTimeLabel; a null marker means the default
	 * AM or PM word is used.
	 */
	static String formatPickedTime(SettingTimeActivity activity,int hour,int minutes)
	{
		return activity.formatTimeLabel(hour, minutes, null);
	}
	/**
	 * Turns an hour button label back into the stored "HH:mm". A null argument means the start
	 * hour button's current text is used. In 24-hour mode, or when the text contains neither the
	 * AM nor the PM word, the text is returned unchanged.
	 */
	final String normalizeStartHour(String text)
	{
		if (text == null)
			text = startHourButton.getText().toString();
		String resultText=null;
		String amText=getString(R.string.str_am);
		String pmText=getString(R.string.str_pm);
		Calendar calendar = Calendar.getInstance();
    	
    	if(!TimeFormatChecker.is24HourFormat(context))
    	{
    		// The AM word is tested first, then the PM word; the marker leads the label in Chinese
    		// and trails it otherwise, so the time is the second or the first space-separated
    		// part.
    		if(text.startsWith(amText)||text.endsWith(amText))//如果为上午点
	    	{
	    		int hour,minute;
	    		if(text.startsWith(amText))
	    		{
	    			hour=Integer.parseInt(text.split(" ")[1].split(":")[0]);//hour
	    			minute=Integer.parseInt(text.split(" ")[1].split(":")[1]);//minute
	    		}
	    		else
	    		{
	    			hour=Integer.parseInt(text.split(" ")[0].split(":")[0]);//hour
	    			minute=Integer.parseInt(text.split(" ")[0].split(":")[1]);//minute
	    		}
	    		// Calendar.HOUR is 0–11 and the lenient Calendar adds AM_PM*12. A PM label "03:15"
	    		// therefore becomes HOUR_OF_DAY 15 and is returned as "15:15", while 12 o'clock
	    		// needs the swap done in formatClockText.
	    		calendar.set(Calendar.HOUR, hour);
	        	calendar.set(Calendar.MINUTE, minute);
	        	calendar.set(Calendar.AM_PM, Calendar.AM);
	    		resultText = formatClockText(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))+"";
	    	}
	    	else
	    	{
	    		if(text.startsWith(pmText)||text.endsWith(pmText))//如果为下午点
	        	{
	        		int hour,minute;
	        		if(text.startsWith(pmText))
	        		{
	        			hour=Integer.parseInt(text.split(" ")[1].split(":")[0]);//hour
	        			minute=Integer.parseInt(text.split(" ")[1].split(":")[1]);//minute
	        		}
	        		else
	        		{
	        			hour=Integer.parseInt(text.split(" ")[0].split(":")[0]);//hour
	        			minute=Integer.parseInt(text.split(" ")[0].split(":")[1]);//minute
	        		}
	        		calendar.set(Calendar.HOUR, hour);
	            	calendar.set(Calendar.MINUTE, minute);
	            	calendar.set(Calendar.AM_PM, Calendar.PM);
	        		resultText = formatClockText(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))+"";
	        	}
	    		else
	    		{
	    			resultText = text;
	    		}
	    	}
    	}
    	else
    	{
    		resultText = text;
    	}
		return resultText;
	}
	/**
	 * Mirror of normalizeStartHour for the end hour button: a null argument reads that button, and
	 * 24-hour or unmarked text is returned as it is.
	 */
	final String normalizeEndHour(String text)
	{
		if (text == null)
			text = endHourButton.getText().toString();
		String resultText=null;
		String amText=getString(R.string.str_am);
		String pmText=getString(R.string.str_pm);
		Calendar calendar = Calendar.getInstance();
    	
    	if(!TimeFormatChecker.is24HourFormat(context))
    	{
    		if(text.startsWith(amText)||text.endsWith(amText))//如果为上午点
	    	{
	    		int hour,minute;
	    		if(text.startsWith(amText))
	    		{
	    			hour=Integer.parseInt(text.split(" ")[1].split(":")[0]);//hour
	    			minute=Integer.parseInt(text.split(" ")[1].split(":")[1]);//minute
	    		}
	    		else
	    		{
	    			hour=Integer.parseInt(text.split(" ")[0].split(":")[0]);//hour
	    			minute=Integer.parseInt(text.split(" ")[0].split(":")[1]);//minute
	    		}
	    		calendar.set(Calendar.HOUR, hour);
	        	calendar.set(Calendar.MINUTE, minute);
	        	calendar.set(Calendar.AM_PM, Calendar.AM);
	    		resultText = formatClockText(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))+"";
	    	}
	    	else
	    	{
	    		if(text.startsWith(pmText)||text.endsWith(pmText))//如果为下午点
	        	{
	        		int hour,minute;
	        		if(text.startsWith(pmText))
	        		{
	        			hour=Integer.parseInt(text.split(" ")[1].split(":")[0]);//hour
	        			minute=Integer.parseInt(text.split(" ")[1].split(":")[1]);//minute
	        		}
	        		else
	        		{
	        			hour=Integer.parseInt(text.split(" ")[0].split(":")[0]);//hour
	        			minute=Integer.parseInt(text.split(" ")[0].split(":")[1]);//minute
	        		}
	        		calendar.set(Calendar.HOUR, hour);
	            	calendar.set(Calendar.MINUTE, minute);
	            	calendar.set(Calendar.AM_PM, Calendar.PM);
	        		resultText = formatClockText(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))+"";
	        	}
	    		else
	    		{
	    			resultText = text;
	    		}
	    	}
    	}
    	else
    	{
    		resultText = text;
    	}
		return resultText;
	}
	final void refreshDisplay()
	{
		// Cleared first so that calling this again rebuilds the weekday digits instead of
		// appending to them.
		repeatDays.delete(0, repeatDays.length());
		String start = settings.getAsString("start_date");
		String end = settings.getAsString("end_date");
		// A missing profile or a profile without a name shows the "none" text on the profile
		// button.
		ContentValues profileValues=profileDb.getProfile(settings.getAsInteger("time_profile_id"));
		String profileName = null;
		if(profileValues==null)
		{
			profileName=context.getString(R.string.str_dialog_profile_none);
		}else
		{
			profileName = profileValues.getAsString("profile_name");
			if(profileName==null)
			{
				profileName=context.getString(R.string.str_dialog_profile_none);
			}
		}
		profileButton.setText(profileName);
		// Dates, all-day state and repeat label are applied only when both values are exactly 16
		// characters, the "yyyy-MM-dd HH:mm" length; otherwise those widgets and repeatType keep
		// their earlier state.
		if (start != null && end != null && start.length() == 16 && end.length() == 16)
		{
			String startYear = start.split(" ")[0].split("-")[0];
			String startMonth = start.split(" ")[0].split("-")[1];
			String startDay = start.split(" ")[0].split("-")[2];
			// Full weekday name of the start date, used for the weekly repeat label further down.
			String day = getWeekdayLabel(this, Integer.parseInt(startYear), Integer.parseInt(startMonth), Integer.parseInt(startDay), true);
			startDateButton.setText(TimeDisplayUtils.formatDate(this, start, true));
			startHourButton.setText(TimeDisplayUtils.formatTime(this, start));
			
			endDateButton.setText(TimeDisplayUtils.formatDate(this, end, true));
			endHourButton.setText(TimeDisplayUtils.formatTime(this, end));
			// A missing all_day key counts as false; the image tag is the all-day state that
			// collectValues and buildScheduleList read back.
			if(settings.getAsBoolean("all_day")!=null&&settings.getAsBoolean("all_day"))
			{
				allDayImage.setImageResource(R.drawable.circle_enable);
				allDayImage.setTag(true);
				startHourButton.setVisibility(View.GONE);
				endHourButton.setVisibility(View.GONE);
			}
			else
			{
				allDayImage.setImageResource(R.drawable.circle_disable);
				allDayImage.setTag(false);
				startHourButton.setVisibility(View.VISIBLE);
				endHourButton.setVisibility(View.VISIBLE);
			}
			
			// repeatType is taken over from settings here, so later reads of the field see the
			// loaded rule.
			repeatType = settings.getAsInteger("repeat_type");
			if(repeatType!=null&&repeatType==1)
			{
				repeatButton.setText(R.string.str_once);
			}
			else if(repeatType!=null&&repeatType==2)
			{
				repeatDays.append(1234567);
				repeatButton.setText(R.string.str_everday);
			}
			else if(repeatType!=null&&repeatType==3)
			{
				String startString = settings.getAsString("start_date");
				String[] dateAndTime = startString.split(" ");
				String date = dateAndTime[0];
				String[] dates = date.split("-");
				// For a weekly rule the single digit of the start date's weekday is stored, for
				// example "2" for a Monday.
				String saveDay = getWeekdayLabel(this, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]), false);
				repeatDays.append(saveDay);
				repeatButton.setText(getString(R.string.str_ever_week,day));
			}
			else if(repeatType!=null&&repeatType==4)
			{
				repeatDays.append(23456);
				repeatButton.setText(R.string.str_work_day);
			}
			else if(repeatType!=null&&repeatType==5)
			{
				// For a custom rule the names are listed Monday first and Sunday last, whatever
				// order the digits are stored in; an empty or missing value leaves repeatDays
				// empty and the button unchanged.
				String repeatValues=settings.getAsString("repeat_values");
				if(repeatValues!=null&&!repeatValues.equals(""))
				{
					StringBuffer sb=new StringBuffer();
					if(repeatValues.indexOf("2")>=0)
					{
						sb.append(getString(R.string.str_monday)+",");
					}
					if(repeatValues.indexOf("3")>=0)
					{
						sb.append(getString(R.string.str_tuesday)+",");
					}
					if(repeatValues.indexOf("4")>=0)
					{
						sb.append(getString(R.string.str_wednesday)+",");
					}
					if(repeatValues.indexOf("5")>=0)
					{
						sb.append(getString(R.string.str_thursday)+",");
					}
					if(repeatValues.indexOf("6")>=0)
					{
						sb.append(getString(R.string.str_friday)+",");
					}
					if(repeatValues.indexOf("7")>=0)
					{
						sb.append(getString(R.string.str_saturday)+",");
					}
					if(repeatValues.indexOf("1")>=0)
					{
						sb.append(getString(R.string.str_sunday)+",");
					}
					// Drops the trailing comma; when no digit from 1 to 7 matched, the button
					// keeps its earlier text, but repeatDays still takes the stored string.
					if(sb.length()>1)
					{
						sb.deleteCharAt(sb.length()-1);
						repeatButton.setText(sb.toString());
					}
					repeatDays.append(repeatValues);
				}
			}
		}
	}
	/**
	 * Writes the record to the private "Time" preferences that onCreate reads on the next fresh
	 * start. A null record writes nothing. all_day, repeat_type and time_profile_id must be
	 * present because they are unboxed into the put calls.
	 */
	public static void saveToPreferences(Context context, ContentValues values)
	{
		SharedPreferences.Editor editor=context.getSharedPreferences("Time", Activity.MODE_PRIVATE).edit();
		if(values!=null){
			String start=values.getAsString("start_date");
			String end=values.getAsString("end_date");
			String repeatValues=values.getAsString("repeat_values");
			boolean isAllDay=values.getAsBoolean("all_day");
			Integer repeatType=values.getAsInteger("repeat_type");
			String profileName=values.getAsString("time_profile_name");
			editor.putInt("time_profile_id", values.getAsInteger("time_profile_id"));
			editor.putString("start_date", start);
			editor.putString("end_date", end);
			editor.putBoolean("all_day", isAllDay);
			editor.putInt("repeat_type", repeatType);
			editor.putString("repeat_values", repeatValues);
			editor.putString("time_profile_name", profileName);
			// commit() writes synchronously, so the values are stored before onClick goes on to
			// finish().
			editor.commit();
		}
	}
	/**
	 * Shows a date dialog preset to the date part of start_date or end_date, titled with the year,
	 * month and day words in Chinese and with month name, day and year otherwise.
	 */
	private void showDatePicker(Context c, String usage)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dateLayout = li.inflate(R.layout.choose_date_layout, null);
		dateDialog = new AlertDialog.Builder(c).create();
		datePicker = null;
		int year;
		int month;
		int day;
		datePicker = (DatePicker) dateLayout.findViewById(R.id.datepicker);
		if (usage.equals(startDateKey))
		{
			String start = settings.getAsString("start_date");
			String[] dateAndTime = start.split(" ");
			String date = dateAndTime[0];
			String[] dates = date.split("-");
			// Month in the stored string is 1-based, so month - 1 is passed to DatePicker and to
			// the month-name lookup.
			year = Integer.parseInt(dates[0]);
			month = Integer.parseInt(dates[1]);
			day = Integer.parseInt(dates[2]);
			if(LanguageUtils.isChineseLanguage())
			{
				dateDialog.setTitle(year+c.getString(R.string.str_year)+month+c.getString(R.string.str_month)+day+c.getString(R.string.str_day));
			}
			else
			{
				dateDialog.setTitle(TimeDisplayUtils.monthName(c,month-1)+" "+day+","+year);
			}
			dateDialog.setView(dateLayout);
			datePicker.init(year, month - 1, day, dateChangedListener);
		}
		else
		{
			String end = settings.getAsString("end_date");
			String[] dateAndTime = end.split(" ");
			String date = dateAndTime[0];
			String[] dates = date.split("-");
			year = Integer.parseInt(dates[0]);
			month = Integer.parseInt(dates[1]);
			day = Integer.parseInt(dates[2]);
			if(LanguageUtils.isChineseLanguage())
			{
				dateDialog.setTitle(year+c.getString(R.string.str_year)+month+c.getString(R.string.str_month)+day+c.getString(R.string.str_day));
			}
			else
			{
				dateDialog.setTitle(TimeDisplayUtils.monthName(c,month-1)+" "+day+","+year);
			}
			
			dateDialog.setView(dateLayout,0,0,0,0);
			datePicker.init(year, month - 1, day, dateChangedListener);
		}
		// The OK handler is given the usage so that it knows which date to change; cancel goes to
		// IgnoreDialogListener.
		dateDialog.setButton(getText(R.string.str_bt_sure),new DateSetListener(this, usage));
		dateDialog.setButton2(getText(R.string.str_bt_cancel),new IgnoreDialogListener(this));
		dateDialog.show();
	}
	/**
	 * Parses the edited hour button's label, converts it to a 24-hour value for the picker and
	 * opens the time dialog, whose OK handler gets the picker and the usage key.
	 */
	private void showTimePicker(Context c,String usage, Button button)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View timeLayout = li.inflate(R.layout.choose_time_layout, null);
		String selectedHourText=button.getText().toString();
		if(selectedHourText.startsWith(getString(R.string.str_pm)))
		{
			String hourMinute = selectedHourText.split(" ")[1];
			if(hourMinute.split(":")[0].equals("12"))
			{
				isNoonHour = true;
				noonTime = hourMinute;
			}
		}
		else if(selectedHourText.endsWith(getString(R.string.str_pm)))
		{
			String hourMinute = selectedHourText.split(" ")[0];
			if(hourMinute.split(":")[0].equals("12"))
			{
				isNoonHour = true;
				noonTime = hourMinute;
			}
		}
		
		// A 24-hour label such as "15:20" has no space, so split(" ")[0] is the whole text and
		// amPm stays null.
		String amPm=null;
		int hour,minute;
		if(selectedHourText.startsWith(c.getString(R.string.str_am))
				|| selectedHourText.startsWith(c.getString(R.string.str_pm)))
		{
			amPm=selectedHourText.split(" ")[0];
			String time = selectedHourText.split(" ")[1];
			hour = Integer.parseInt(time.split(":")[0]);
			minute = Integer.parseInt(time.split(":")[1]);
		}
		else
		{
			if(selectedHourText.endsWith(c.getString(R.string.str_am))
					|| 	selectedHourText.endsWith(c.getString(R.string.str_pm)))
			{
				amPm = selectedHourText.split(" ")[1];
			}
			String time = selectedHourText.split(" ")[0];
			hour = Integer.parseInt(time.split(":")[0]);
			minute = Integer.parseInt(time.split(":")[1]);
		}
			
		
		TimePicker timePicker = (TimePicker) timeLayout.findViewById(R.id.timepicker);
		
		// In 12-hour mode a PM label adds 12 to the hour and an AM 12 becomes 0; for example
		// "03:15 PM" presets 15 and "12:05 AM" presets 0.
		if(TimeFormatChecker.is24HourFormat(c))
		{
			timePicker.setIs24HourView(true);
		}
		else
		{
			String text = button.getText().toString();
			if(text.endsWith(c.getString(R.string.str_pm))||text.startsWith(c.getString(R.string.str_pm)))
			{
				hour+=12;
			}
			else
			{
				if(hour==12)
					hour=0;
			}
		}
		timePicker.setCurrentHour(hour);
		timeDialog = new AlertDialog.Builder(c).create();
		// The label for the preset hour, keeping the marker word that was parsed from the button.
		pickedTime=formatTimeLabel(hour, minute, amPm);
		//时间选择对话框
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{//android-4.0以后
			timeDialog.setTitle(c.getString(R.string.str_set_time));
		}
		else
		{
			timeDialog.setTitle(pickedTime);
		}
		timeDialog.setView(timeLayout,0,0,0,0);
		// The change listener is attached only after the hour and minute are set, so presetting
		// the picker does not call it.
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(timeChangedListener);
		timeDialog.setButton(getText(R.string.str_bt_sure),new TimeSetDialogListener(this, timePicker, usage));
		timeDialog.setButton2(getText(R.string.str_bt_cancel),new NoOpDialogListener(this));
		timeDialog.show();
	}
	/**
	 * 统一设置所有星期复选框的选中状态
	 */
	static void setAllChecked(CheckBox checkbox1, CheckBox checkbox2, CheckBox checkbox3, CheckBox checkbox4,
			CheckBox checkbox5, CheckBox checkbox6, CheckBox checkbox7, boolean checked)
	{
		checkbox1.setChecked(checked);
		checkbox2.setChecked(checked);
		checkbox3.setChecked(checked);
		checkbox4.setChecked(checked);
		checkbox5.setChecked(checked);
		checkbox6.setChecked(checked);
		checkbox7.setChecked(checked);
	}
	/**
	 * 取消前四个单选按钮，只选中最后一个
	 */
	static void checkOnlyLast(RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3,
			RadioButton radioButton4, RadioButton radioButton5)
	{
		radioButton1.setChecked(false);
		radioButton2.setChecked(false);
		radioButton3.setChecked(false);
		radioButton4.setChecked(false);
		radioButton1.setChecked(false);
		radioButton5.setChecked(true);
	}
	/**
	 * 替换开始(1)或结束日期中的日期部分，保留原来的时间
	 */
	static void updateDate(SettingTimeActivity activity, int which, String date)
	{
		// which 1 edits start_date and any other value edits end_date; the time after the space is
		// kept, so date must be the "yyyy-MM-dd" part only.
		if(which==1)
		{
			activity.settings.put("start_date", date+" "+activity.settings.getAsString("start_date").split(" ")[1]);
		}
		else
		{
			activity.settings.put("end_date", date+" "+activity.settings.getAsString("end_date").split(" ")[1]);
		}
	}
	/**
	 * 将结束时间设为开始时间后一小时并刷新按钮
	 */
	static void shiftEndAfterStart(SettingTimeActivity activity, ContentValues values)
	{
		// Parses start_date into a Calendar and adds one hour, crossing into the next day when
		// needed, so a start at 23:30 gives an end at 00:30 of the following date. The result goes
		// into end_date of the given values, and all four date and hour buttons are refreshed from
		// those values.
		Calendar calendar = Calendar.getInstance();
		String start = values.getAsString("start_date");
		String[] dates = start.split(" ")[0].split("-");
		String[] times = start.split(" ")[1].split(":");
		calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
		calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
		values.put("end_date", end);
		activity.startDateButton.setText(TimeDisplayUtils.formatDate(activity, start, true));
		activity.startHourButton.setText(TimeDisplayUtils.formatTime(activity, start));
		activity.endDateButton.setText(TimeDisplayUtils.formatDate(activity, end, true));
		activity.endHourButton.setText(TimeDisplayUtils.formatTime(activity, end));
	}
	/**
	 * 比较两个显示时间，前者晚于后者时返回true
	 */
	static boolean isTimeAfter(SettingTimeActivity activity, String first, String second)
	{
		// Compares two hour labels in the current display form: "HH:mm" with 24-hour time, the
		// marker before the time for Chinese and after it otherwise. Labels with the same marker
		// are compared as hhmm numbers, where 12xx counts as the earliest hour: "12:30" AM against
		// "01:00" AM gives 1230 and 100, a mixed case in which the second is below 1200, so the
		// result is false. PM before AM gives true, and any other mix gives false.
		if(LanguageUtils.isChineseLanguage()&&TimeFormatChecker.is24HourFormat(activity.context))
		{
			if(Integer.parseInt(first.replace(":", ""))>Integer.parseInt(second.replace(":", "")))
			{
				return true;
			}
		}
		else if(LanguageUtils.isChineseLanguage())
		{
			if(first.startsWith(activity.context.getString(R.string.str_am))
					&&second.startsWith(activity.context.getString(R.string.str_am)))
			{
				int firstTime=Integer.parseInt(first.split(" ")[1].replace(":", ""));
				int secondTime=Integer.parseInt(second.split(" ")[1].replace(":", ""));
				if(firstTime>=1200&&secondTime>=1200 ? firstTime>secondTime
						: firstTime<1200&&secondTime<1200 ? firstTime>secondTime : secondTime>=1200)
				{
					return true;
				}
			}
			else if(first.startsWith(activity.context.getString(R.string.str_pm))
					&&second.startsWith(activity.context.getString(R.string.str_pm)))
			{
				int firstTime=Integer.parseInt(first.split(" ")[1].replace(":", ""));
				int secondTime=Integer.parseInt(second.split(" ")[1].replace(":", ""));
				if(firstTime>=1200&&secondTime>=1200 ? firstTime>secondTime
						: firstTime<1200&&secondTime<1200 ? firstTime>secondTime : secondTime>=1200)
				{
					return true;
				}
			}
			else if(first.startsWith(activity.context.getString(R.string.str_pm))
					&&second.startsWith(activity.context.getString(R.string.str_am)))
			{
				return true;
			}
		}
		else if(TimeFormatChecker.is24HourFormat(activity.context))
		{
			if(Integer.parseInt(first.split(" ")[0].replace(":", ""))
					>Integer.parseInt(second.split(" ")[0].replace(":", "")))
			{
				return true;
			}
		}
		else if(first.endsWith(activity.context.getString(R.string.str_am))
				&&second.endsWith(activity.context.getString(R.string.str_am)))
		{
			int firstTime=Integer.parseInt(first.split(" ")[0].replace(":", ""));
			int secondTime=Integer.parseInt(second.split(" ")[0].replace(":", ""));
			if(firstTime>=1200&&secondTime>=1200 ? firstTime>secondTime
					: firstTime<1200&&secondTime<1200 ? firstTime>secondTime : secondTime>=1200)
			{
				return true;
			}
		}
		else if(first.endsWith(activity.context.getString(R.string.str_pm))
				&&second.endsWith(activity.context.getString(R.string.str_pm)))
		{
			int firstTime=Integer.parseInt(first.split(" ")[0].replace(":", ""));
			int secondTime=Integer.parseInt(second.split(" ")[0].replace(":", ""));
			if(firstTime>=1200&&secondTime>=1200 ? firstTime>secondTime
					: firstTime<1200&&secondTime<1200 ? firstTime>secondTime : secondTime>=1200)
			{
				return true;
			}
		}
		else if(first.endsWith(activity.context.getString(R.string.str_pm))
				&&second.endsWith(activity.context.getString(R.string.str_am)))
		{
			return true;
		}
		return false;
	}
	/**
	 * 两个日期时间字符串的日期部分是否相同
	 */
	static boolean isSameDate(String first, String second)
	{
		// Compares only the date parts as yyyyMMdd numbers, so any time after the space is
		// ignored.
		int secondDate=Integer.parseInt(second.split(" ")[0].replace("-", ""));
		return Integer.parseInt(first.split(" ")[0].replace("-", ""))==secondDate;
	}
	/**
	 * Fills settings with a one-hour slot that starts now, all-day off and repeat once, and copies
	 * it into savedSettings so that back does not report changes right after the reset. The
	 * all-day tag is set first because collectValues and buildScheduleList cast it to Boolean. The
	 * profile name and id are taken from the button's current text before the button is switched
	 * to the "none" text.
	 */
	final void resetToDefault()
	{
		allDayImage.setTag(false);
		Calendar calendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String nowString = simpleDateFormat.format(calendar.getTime());
		endCalendar.add(Calendar.HOUR_OF_DAY, 1);
		String endString = simpleDateFormat.format(endCalendar.getTime());
		if(settings==null)
			settings = new ContentValues();
		settings.put("start_date", nowString);
		settings.put("end_date", endString);
		settings.put("all_day", false);
		settings.put("repeat_type", 1);
		settings.put("time_profile_name", profileButton.getText().toString());
		settings.put("time_profile_id", profileDb.getProfileIdOrZero(profileButton.getText().toString()));
		// savedSettings must already exist, which onCreate ensures by creating it before calling
		// this method.
		savedSettings.putAll(settings);
		startDateButton.setText(TimeDisplayUtils.formatDate(this, nowString,true));
		endDateButton.setText(TimeDisplayUtils.formatDate(this, endString,true));
		startHourButton.setText(TimeDisplayUtils.formatTime(this, nowString));
		endHourButton.setText(TimeDisplayUtils.formatTime(this, endString));
		profileButton.setText(getText(R.string.str_dialog_profile_none));
	}
	/**
	 * 将开始时间设为结束时间前一小时并刷新按钮
	 */
	static void shiftStartBeforeEnd(SettingTimeActivity activity, ContentValues values)
	{
		// Mirror of shiftEndAfterStart: the start is set one hour before end_date, so an end at
		// 00:20 gives a start at 23:20 of the previous date, and all four buttons are refreshed.
		Calendar calendar = Calendar.getInstance();
		String end = values.getAsString("end_date");
		String[] dates = end.split(" ")[0].split("-");
		String[] times = end.split(" ")[1].split(":");
		calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
		calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.HOUR_OF_DAY, -1);
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
		values.put("start_date", start);
		activity.startDateButton.setText(TimeDisplayUtils.formatDate(activity, start, true));
		activity.startHourButton.setText(TimeDisplayUtils.formatTime(activity, start));
		activity.endDateButton.setText(TimeDisplayUtils.formatDate(activity, end, true));
		activity.endHourButton.setText(TimeDisplayUtils.formatTime(activity, end));
	}
	/**
	 * 两个显示时间是否相同
	 */
	static boolean isSameTime(SettingTimeActivity activity, String first, String second)
	{
		// Equal only when both labels have the same layout and marker and the same hhmm digits;
		// labels with mixed markers give false.
		if(LanguageUtils.isChineseLanguage()&&TimeFormatChecker.is24HourFormat(activity.context))
		{
			return Integer.parseInt(first.replace(":", ""))==Integer.parseInt(second.replace(":", ""));
		}
		if(LanguageUtils.isChineseLanguage())
		{
			if(first.startsWith(activity.context.getString(R.string.str_am))
					&&second.startsWith(activity.context.getString(R.string.str_am)))
			{
				return Integer.parseInt(first.split(" ")[1].replace(":", ""))
						==Integer.parseInt(second.split(" ")[1].replace(":", ""));
			}
			return first.startsWith(activity.context.getString(R.string.str_pm))
					&&second.startsWith(activity.context.getString(R.string.str_pm))
					&&Integer.parseInt(first.split(" ")[1].replace(":", ""))
					==Integer.parseInt(second.split(" ")[1].replace(":", ""));
		}
		if(TimeFormatChecker.is24HourFormat(activity.context))
		{
			return Integer.parseInt(first.split(" ")[0].replace(":", ""))
					==Integer.parseInt(second.split(" ")[0].replace(":", ""));
		}
		if(first.endsWith(activity.context.getString(R.string.str_am))
				&&second.endsWith(activity.context.getString(R.string.str_am)))
		{
			return Integer.parseInt(first.split(" ")[0].replace(":", ""))
					==Integer.parseInt(second.split(" ")[0].replace(":", ""));
		}
		return first.endsWith(activity.context.getString(R.string.str_pm))
				&&second.endsWith(activity.context.getString(R.string.str_pm))
				&&Integer.parseInt(first.split(" ")[0].replace(":", ""))
				==Integer.parseInt(second.split(" ")[0].replace(":", ""));
	}
	/**
	 * Builds the record that save stores and back compares: dates from getStartDateTime and
	 * getEndDateTime, all-day from the image tag, repeat fields from repeatType and repeatDays,
	 * and the profile from the button text.
	 */
	private ContentValues collectValues()
	{
		ContentValues values = new ContentValues();
		values.put("start_date", getStartDateTime());
		values.put("end_date", getEndDateTime());
		values.put("all_day", (Boolean)(allDayImage.getTag()));
		values.put("repeat_type", repeatType);
		values.put("repeat_values", repeatDays.toString());
		ContentValues profile=profileDb.getProfileByName(profileButton.getText().toString());
		int profileID=0;
		// An unknown name or a set profileCleared gives id 0, and the stored name is read back
		// from the database for that id instead of taken from the button.
		if(profile==null)
		{
			profileID=0;
		}else{
			profileID=profile.getAsInteger("_ID");
		}
		if(profileCleared)
		{
			profileID=0;
		}
		values.put("time_profile_name", profileDb.getProfileName(profileID));
		values.put("time_profile_id", profileID);
		return values;
	}
	/**
	 * 日期是否晚于结束日期
	 */
	static boolean isAfterEndDate(SettingTimeActivity activity, String date)
	{
		// True only when the date part of date is strictly later than the date part of end_date in
		// settings.
		String[] dateAndTime = date.split(" ");
		return Integer.parseInt(dateAndTime[0].replace("-", ""))
				>Integer.parseInt(activity.settings.getAsString("end_date").split(" ")[0].replace("-", ""));
	}
	/**
	 * 比较两个显示时间，前者早于后者时返回true
	 */
	static boolean isTimeBefore(SettingTimeActivity activity, String first, String second)
	{
		// Mirror of isTimeAfter: with the same marker, 12xx counts as the earliest hour, so when
		// only one side is 12xx the first label is earlier exactly when it is that side. AM
		// against PM gives true, and other mixes give false.
		if(LanguageUtils.isChineseLanguage()&&TimeFormatChecker.is24HourFormat(activity.context))
		{
			if(Integer.parseInt(first.replace(":", ""))<Integer.parseInt(second.replace(":", "")))
			{
				return true;
			}
		}
		else if(LanguageUtils.isChineseLanguage())
		{
			if(first.startsWith(activity.context.getString(R.string.str_am))
					&&second.startsWith(activity.context.getString(R.string.str_am)))
			{
				int firstTime=Integer.parseInt(first.split(" ")[1].replace(":", ""));
				int secondTime=Integer.parseInt(second.split(" ")[1].replace(":", ""));
				if(firstTime>=1200&&secondTime>=1200 ? firstTime<secondTime
						: firstTime<1200&&secondTime<1200 ? firstTime<secondTime : firstTime>=1200)
				{
					return true;
				}
			}
			else if(first.startsWith(activity.context.getString(R.string.str_pm))
					&&second.startsWith(activity.context.getString(R.string.str_pm)))
			{
				int firstTime=Integer.parseInt(first.split(" ")[1].replace(":", ""));
				int secondTime=Integer.parseInt(second.split(" ")[1].replace(":", ""));
				if(firstTime>=1200&&secondTime>=1200 ? firstTime<secondTime
						: firstTime<1200&&secondTime<1200 ? firstTime<secondTime : firstTime>=1200)
				{
					return true;
				}
			}
			else if(first.startsWith(activity.context.getString(R.string.str_am))
					&&second.startsWith(activity.context.getString(R.string.str_pm)))
			{
				return true;
			}
		}
		else if(TimeFormatChecker.is24HourFormat(activity.context))
		{
			if(Integer.parseInt(first.split(" ")[0].replace(":", ""))
					<Integer.parseInt(second.split(" ")[0].replace(":", "")))
			{
				return true;
			}
		}
		else if(first.endsWith(activity.context.getString(R.string.str_am))
				&&second.endsWith(activity.context.getString(R.string.str_am)))
		{
			int firstTime=Integer.parseInt(first.split(" ")[0].replace(":", ""));
			int secondTime=Integer.parseInt(second.split(" ")[0].replace(":", ""));
			if(firstTime>=1200&&secondTime>=1200 ? firstTime<secondTime
					: firstTime<1200&&secondTime<1200 ? firstTime<secondTime : firstTime>=1200)
			{
				return true;
			}
		}
		else if(first.endsWith(activity.context.getString(R.string.str_pm))
				&&second.endsWith(activity.context.getString(R.string.str_pm)))
		{
			int firstTime=Integer.parseInt(first.split(" ")[0].replace(":", ""));
			int secondTime=Integer.parseInt(second.split(" ")[0].replace(":", ""));
			if(firstTime>=1200&&secondTime>=1200 ? firstTime<secondTime
					: firstTime<1200&&secondTime<1200 ? firstTime<secondTime : firstTime>=1200)
			{
				return true;
			}
		}
		else if(first.endsWith(activity.context.getString(R.string.str_am))
				&&second.endsWith(activity.context.getString(R.string.str_pm)))
		{
			return true;
		}
		return false;
	}
	/**
	 * Sets the title to "once" or "next 5" and joins the preview entries with newlines; an empty
	 * list leaves the previous preview text in place.
	 */
	final void updateRepeatText()
	{
		if(repeatType==1)
		{
			repeatTitle.setText(R.string.str_once);
		}else
		{
			repeatTitle.setText(R.string.str_next_5_schedule);
		}
		List mRepeatSchedule = null;
		mRepeatSchedule=buildScheduleList();
		StringBuffer sb = new StringBuffer();
		if(mRepeatSchedule!=null&&mRepeatSchedule.size()>0){
			for(Object obj:mRepeatSchedule)
			{
				sb.append(obj);
				sb.append("\n");
			}
			sb.deleteCharAt(sb.length()-1);
			repeatContent.setText(sb.toString());
		}
		
	}
	/**
	 * Builds the preview lines from the current start, end, all-day state, repeat type and weekday
	 * digits, returning at most five entries and one for a once rule.
	 */
	private List buildScheduleList()
	{
		List resultList=new ArrayList();
		String mStart = getStartDateTime();
		String mEnd = getEndDateTime();
		String mRepeatValues=repeatDays.toString();
		int repeatType = this.repeatType;
		boolean allDay = (Boolean) allDayImage.getTag();
		// A start date later than the end date is only logged and yields an empty list.
		if (Integer.parseInt(mStart.split(" ")[0].replace("-", ""))>Integer.parseInt(mEnd.split(" ")[0].replace("-", "")))
		{
			Log.e("target", "In SettinfTimeActivity   StartTime > EndTime");
		}
		else if (mStart.equals(mEnd) && allDay == false)
		{
			resultList.add(getString(R.string.str_no_task));
		}
		else
		{
			try
			{
				Calendar c = Calendar.getInstance();
				// All-day moves the start to 00:00 of its day and the end to 00:00 of the day
				// after the end date.
				if(allDay)//全天
				{
					String mEndDate = mEnd.split(" ")[0];
					String[] endDateFields = mEndDate.split("-");
					c.set(Integer.parseInt(endDateFields[0]), Integer.parseInt(endDateFields[1])-1, Integer.parseInt(endDateFields[2]), 0, 0, 0);
					c.set(Calendar.MILLISECOND, 0);
					c.add(Calendar.DAY_OF_YEAR, 1);//结束时间以第二天的0:00结束
					String mStartDate = mStart.split(" ")[0];
					mStart = mStartDate+" 00:00";
					mEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
				}
				String startMidnight =mStart.split(" ")[0]+" 00:00";//设置开始框中时间为 0:00
				String endMidnight =mEnd.split(" ")[0]+" 00:00";//设置结束框中时间为 0:00
				long startMidnightMillis=TimeAlarmService.toMillis(startMidnight);
				long endMidnightMillis=TimeAlarmService.toMillis(endMidnight);
				long spanMillis=endMidnightMillis-startMidnightMillis;
				
				// Whole days between the start and end dates' midnights; each occurrence's end is
				// put this many days after its start. For example, start 22:00 and end 02:00 on
				// the next date give 1.
				int days=(int)(spanMillis/DateUtils.DAY_IN_MILLIS);
				
				int startYear=Integer.parseInt(mStart.split(" ")[0].split("-")[0]);
				int startMonth=Integer.parseInt(mStart.split(" ")[0].split("-")[1])-1;
				int startDay=Integer.parseInt(mStart.split(" ")[0].split("-")[2]);
				
				String timestart = mStart.split(" ")[1];
				String timeend = mEnd.split(" ")[1];
				String startHour = timestart.split(":")[0];
				String startMinute = timestart.split(":")[1];
				String endHour = timeend.split(":")[0];
				String endMinute = timeend.split(":")[1];
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
				int  startDayNumber=Integer.parseInt(mStart.split(" ")[0].replace("-", ""));
				int  endDayNumber=Integer.parseInt(mEnd.split(" ")[0].replace("-", ""));
				// Dates as yyyyMMdd numbers, so integer comparison follows the calendar order.
				int todayNumber=Integer.parseInt(sdf.format(Calendar.getInstance().getTime()));
				if(repeatType==1)//一次性任务
				{
					String formatString=TimeDisplayUtils.formatDate(context, mStart, false)+ " "+ 
					TimeDisplayUtils.formatTime(context, mStart) + " " + "-" +" "+ 
					TimeDisplayUtils.formatDate(context, mEnd, false)+ " "+ 
					TimeDisplayUtils.formatTime(context, mEnd);
					resultList.add(formatString);
				}
				else if(repeatType==2)//每日
				{
					// When both the start and the end dates are already past, the five daily
					// occurrences count from today; otherwise they count from the start date.
					if (startDayNumber < todayNumber && endDayNumber < todayNumber)
					{
						String occurrenceStart = null;
						String occurrenceEnd = null;
						Calendar calendar = Calendar.getInstance();
						for (int i = 0; i < 5; i++)
						{
							Calendar calendarStartDate = (Calendar) calendar.clone();
							Calendar calendarEndDate = (Calendar) calendar.clone();
							calendarStartDate.add(Calendar.DAY_OF_YEAR, i);
							calendarStartDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
							calendarStartDate.set(Calendar.MINUTE, Integer.parseInt(startMinute));
							calendarEndDate.add(Calendar.DAY_OF_YEAR, i + days);
							calendarEndDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
							calendarEndDate.set(Calendar.MINUTE, Integer.parseInt(endMinute));
							SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							occurrenceStart = dateTimeFormat.format(calendarStartDate.getTime());
							occurrenceEnd = dateTimeFormat.format(calendarEndDate.getTime());
							String startText = TimeDisplayUtils.formatDate(context, occurrenceStart, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceStart);
							String endText = TimeDisplayUtils.formatDate(context, occurrenceEnd, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceEnd);
							// At least 480 pixels wide or in landscape the entry fits on one line;
							// a narrower portrait screen breaks it after the dash.
							if(getWindowManager().getDefaultDisplay().getWidth()>=480)
							{
								resultList.add(startText+ " " + "-" +" "+ endText);
							}
							else
							{
								if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
								{
									resultList.add(startText+ " " + "-" +" "+ endText);
								}
								else
								{//PORTRAIT
									resultList.add(startText+"  "+"-"+"\n"+endText);
								}
							}
						}
					}
					else
					{
						String occurrenceStart = null;
						String occurrenceEnd = null;
						Calendar calendar = Calendar.getInstance();
						calendar.set(startYear, startMonth, startDay,Integer.parseInt(startHour), Integer.parseInt(startMinute));
						for (int i = 0; i < 5; i++)
						{
							Calendar calendarStartDate = (Calendar) calendar.clone();
							Calendar calendarEndDate = (Calendar) calendar.clone();
							calendarStartDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
							calendarStartDate.set(Calendar.MINUTE, Integer.parseInt(startMinute));
							calendarStartDate.add(Calendar.DAY_OF_YEAR, i);
							calendarEndDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
							calendarEndDate.set(Calendar.MINUTE, Integer.parseInt(endMinute));
							calendarEndDate.add(Calendar.DAY_OF_YEAR, i + days);
							SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							occurrenceStart = dateTimeFormat.format(calendarStartDate.getTime());
							occurrenceEnd = dateTimeFormat.format(calendarEndDate.getTime());
							String startText = TimeDisplayUtils.formatDate(context, occurrenceStart, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceStart);
							String endText = TimeDisplayUtils.formatDate(context, occurrenceEnd, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceEnd);
							if(getWindowManager().getDefaultDisplay().getWidth()>=480)
							{
								resultList.add(startText+ " " + "-" +" "+ endText);
							}
							else
							{
								if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
								{
									resultList.add(startText+ " " + "-" +" "+ endText);
								}
								else
								{//PORTRAIT
									resultList.add(startText+"  "+"-"+"\n"+endText);
								}
							}
						}
					}
				}
				else if(repeatType==3)//每周
				{
					Calendar calendar = Calendar.getInstance();
					// The base is today unless both dates lie after today, in which case it is the
					// start date.
					if (startDayNumber > todayNumber && endDayNumber > todayNumber)
					{
						calendar.set(startYear, startMonth, startDay);
					}
					// The stored single weekday digit moves the base to that weekday within its
					// calendar week, as Calendar's first day of week defines it, and each later
					// occurrence is 7 days on.
					calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(mRepeatValues));
					for(int i=0;i<5;i++)
					{
						Calendar calendarstart = (Calendar) calendar.clone();
						Calendar calendarend = (Calendar) calendar.clone();
						calendarstart.add(Calendar.DAY_OF_MONTH,i*7);
						calendarstart.set(Calendar.HOUR_OF_DAY,Integer.parseInt(startHour));
						calendarstart.set(Calendar.MINUTE,Integer.parseInt(startMinute));
						calendarend.add(Calendar.DAY_OF_MONTH,i*7+days);
						calendarend.set(Calendar.HOUR_OF_DAY,Integer.parseInt(endHour));
						calendarend.set(Calendar.MINUTE,Integer.parseInt(endMinute));
						SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String occurrenceStart = dateTimeFormat.format(calendarstart.getTime());
						String occurrenceEnd = dateTimeFormat.format(calendarend.getTime());
						String startText = TimeDisplayUtils.formatDate(context, occurrenceStart, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceStart);
						String endText = TimeDisplayUtils.formatDate(context, occurrenceEnd, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceEnd);
						if(getWindowManager().getDefaultDisplay().getWidth()>=480)
						{
							resultList.add(startText+ " " + "-" +" "+ endText);
						}
						else
						{
							if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
							{
								resultList.add(startText+ " " + "-" +" "+ endText);
							}
							else
							{//PORTRAIT
								resultList.add(startText+"  "+"-"+"\n"+endText);
							}
						}
					}
				}
				else if(repeatType==4)//工作日
				{
					Calendar calendar = Calendar.getInstance();
					// The base is today unless the start date lies after today.
					if (startDayNumber > todayNumber)
					{
						calendar.set(startYear, startMonth, startDay);
					}
					Calendar calendarstart = (Calendar) calendar.clone(); 
					int offset=0;
					for(int i=0;i<5;i++)
					{
						// The first pass moves by 0 days and each later pass by 1, and Saturday or
						// Sunday is pushed on to Monday. From a Friday base this yields Friday,
						// Monday, Tuesday, Wednesday and Thursday.
						if(offset>0)      //首次不偏移，之后每次后移一天
							offset=1;
						calendarstart.add(Calendar.DAY_OF_MONTH,offset);
						calendarstart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
						calendarstart.set(Calendar.MINUTE, Integer.parseInt(startMinute));
						int weekday = calendarstart.get(Calendar.DAY_OF_WEEK);
						if (weekday == Calendar.SATURDAY)
						{
							calendarstart.add(Calendar.DAY_OF_YEAR, 2);
						}
						else if (weekday == Calendar.SUNDAY)
						{
							calendarstart.add(Calendar.DAY_OF_YEAR, 1);
						}
						Calendar calendarend = (Calendar) calendarstart.clone();
						calendarend.add(Calendar.DAY_OF_MONTH,days);
						calendarend.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
						calendarend.set(Calendar.MINUTE, Integer.parseInt(endMinute));
						offset++;
						SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String occurrenceStart = dateTimeFormat.format(calendarstart.getTime());
						String occurrenceEnd = dateTimeFormat.format(calendarend.getTime());
						String startText = TimeDisplayUtils.formatDate(context, occurrenceStart, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceStart);
						String endText = TimeDisplayUtils.formatDate(context, occurrenceEnd, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceEnd);
						if(getWindowManager().getDefaultDisplay().getWidth()>=480)
						{
							resultList.add(startText+ " " + "-" +" "+ endText);
						}
						else
						{
							if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
							{
								resultList.add(startText+ " " + "-" +" "+ endText);
							}
							else
							{//PORTRAIT
								resultList.add(startText+"  "+"-"+"\n"+endText);
							}
						}
					}
				}
				else if(repeatType==5)
				{
					Calendar calendar = Calendar.getInstance();
					// Same base rule as workdays; when a day's digit is not in the repeat values,
					// it scans at most seven days forward to the next day whose digit is.
					if (startDayNumber > todayNumber)
					{
						calendar.set(startYear, startMonth, startDay);
					}
					Calendar calendarstart = (Calendar) calendar.clone();
					int offset=0;
					for (int i = 0; i < 5; i++)
					{
						if(offset>0)      //首次不偏移，之后每次后移一天
							offset=1;
						calendarstart.add(Calendar.DAY_OF_MONTH,offset);
						calendarstart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
						calendarstart.set(Calendar.MINUTE, Integer.parseInt(startMinute));
						int week= calendarstart.get(Calendar.DAY_OF_WEEK);
						if(!mRepeatValues.contains(week+""))
						{
							for(int k=1;k<8;k++)
							{
								calendarstart.add(Calendar.DAY_OF_MONTH,1);
								week=calendarstart.get(Calendar.DAY_OF_WEEK);
								if(mRepeatValues.contains(week+""))
								{
									break;
								}
							}
						}
						Calendar calendarend = (Calendar) calendarstart.clone();
						calendarend.add(Calendar.DAY_OF_MONTH, days);
						calendarend.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
						calendarend.set(Calendar.MINUTE, Integer.parseInt(endMinute));
						offset++;
						SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String occurrenceStart = dateTimeFormat.format(calendarstart.getTime());
						String occurrenceEnd = dateTimeFormat.format(calendarend.getTime());
						String startText = TimeDisplayUtils.formatDate(context, occurrenceStart, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceStart);
						String endText = TimeDisplayUtils.formatDate(context, occurrenceEnd, false) + " " + TimeDisplayUtils.formatTime(context, occurrenceEnd);
						if(getWindowManager().getDefaultDisplay().getWidth()>=480)
						{
							resultList.add(startText+ " " + "-" +" "+ endText);
						}
						else
						{
							if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
							{
								resultList.add(startText+ " " + "-" +" "+ endText);
							}
							else
							{//PORTRAIT
								resultList.add(startText+"  "+"-"+"\n"+endText);
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				Log.e("target", "In SettingTimeActivity = "+e.getLocalizedMessage());
			}
		}
		
		return resultList;
	}
	/**
	 * Joins the date part of start_date with the start hour label turned into "HH:mm", so a PM
	 * label "09:30" gives the stored date followed by " 21:30".
	 */
	private String getStartDateTime()
	{
		String startDate = settings.getAsString("start_date").split(" ")[0];
		String targetStartDate = normalizeStartHour(startHourButton.getText().toString());
		startDate=startDate+" "+targetStartDate;
		return startDate;
	}
	/**
	 * 日期是否晚于开始日期
	 */
	static boolean isAfterStartDate(SettingTimeActivity activity, String date)
	{
		// True only when the date part of date is strictly later than the date part of start_date.
		int targetDate=Integer.parseInt(date.split(" ")[0].replace("-", ""));
		return Integer.parseInt(activity.settings.getAsString("start_date").split(" ")[0].replace("-", ""))<targetDate;
	}
	private String getEndDateTime()
	{
		String endDate = settings.getAsString("end_date").split(" ")[0];
		String targetEndDate = normalizeEndHour(endHourButton.getText().toString());
		endDate=endDate+" "+targetEndDate;
		return endDate;
	}
	/**
	 * Static setters that let the helper listener classes change these package-private flags.
	 */
	static void resetNoonHour(SettingTimeActivity activity)
	{
		activity.isNoonHour=false;
	}
	static void markProfileCleared(SettingTimeActivity activity)
	{
		activity.profileCleared=true;
	}
	/**
	 * One handler for all buttons and the all-day image, dispatched by view id.
	 */
	@Override
	public void onClick(View v)
	{
		
		switch(v.getId()){
		case R.id.bt_set_save:
			// Stores the collected record and returns result code 1, then finishes through the
			// back case.
			saveToPreferences(this,collectValues());
			setResult(1);
			// 保存后继续执行返回的逻辑
		case R.id.bt_set_back:
			finish();
			break;
		case R.id.profile_button:
		{
			List profiles=profileDb.getProfileNames();
			// "None" is put at index 0 so it can be picked; the entry equal to the button text is
			// highlighted when it is found.
			profiles.add(0, context.getString(R.string.str_dialog_profile_none));
			LayoutInflater li = LayoutInflater.from(context);
			View profileLayout = li.inflate(R.layout.choose_profile_dialog, null);
			AlertDialog profileDialog = (new AlertDialog.Builder(context)).create();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View layout = layoutInflater.inflate(R.layout.activate_dialog_title_layout, null);
			TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(getText(R.string.str_chose_profile));
			profileDialog.setCustomTitle(layout);
			ListView list = (ListView) profileLayout.findViewById(R.id.list);
			profileAdapter = new TableProfileAdapter(context, profiles);
			String currentProfileName=profileButton.getText().toString();
			if(null!=currentProfileName)
			{
				int index=profiles.indexOf(currentProfileName);
				if(index!=-1)
				{
					profileAdapter.selectedPosition=index;
				}
			}
			list.setAdapter(profileAdapter);
			profileDialog.setView(profileLayout,0,0,0,0);
			// The item listener gets the list, the profile button and the dialog so it can apply
			// the choice and close.
			list.setOnItemClickListener(new TimeOptionClickListener(this, profiles, profileButton, profileDialog));
			profileDialog.show();
			break;
		}
		case R.id.start_date:
			showDatePicker(this, startDateKey);
			break;
		case R.id.start_hour:
			showTimePicker(this,startHourKey, startHourButton);
			break;
		case R.id.end_date:
			showDatePicker(this, endDateKey);
			break;
		case R.id.end_hour:
			showTimePicker(this,endHourKey, endHourButton);
			break;
		case R.id.all_day_radio:
			allDay = true;
			// The image tag flips between true and false, hiding the hour buttons while it is
			// true, and the preview is rebuilt for the new state.
			if ((Boolean)allDayImage.getTag())
			{
				allDayImage.setTag(false);
				allDayImage.setImageResource(R.drawable.circle_disable);
				startHourButton.setVisibility(View.VISIBLE);
				endHourButton.setVisibility(View.VISIBLE);
			}
			else
			{
				allDayImage.setTag(true);
				allDayImage.setImageResource(R.drawable.circle_enable);
				startHourButton.setVisibility(View.GONE);
				endHourButton.setVisibility(View.GONE);
			}
			updateRepeatText();
			break;
		case R.id.set_repeat:
		{
			LayoutInflater repeatInflater = LayoutInflater.from(this);
			View  view = repeatInflater.inflate(R.layout.repeat_chose_layout, null);
			
			RadioButton onceRadio = (RadioButton) view.findViewById(R.id.once_radio);
			RadioButton everyDayRadio = (RadioButton) view.findViewById(R.id.everday_radio);
			RadioButton weeklyRadio = (RadioButton) view.findViewById(R.id.every_week_chose_radio);
			RadioButton workDayRadio = (RadioButton) view.findViewById(R.id.work_day_radio);
			RadioButton customRadio = (RadioButton) view.findViewById(R.id.self_check_box);
			CheckBox mondayBox = (CheckBox) view.findViewById(R.id.monday_checkbox);
			CheckBox tuesdayBox = (CheckBox) view.findViewById(R.id.tuesday_checkbox);
			CheckBox wednesdayBox = (CheckBox) view.findViewById(R.id.wednesday_checkbox);
			CheckBox thursdayBox = (CheckBox) view.findViewById(R.id.thursday_checkbox);
			CheckBox fridayBox = (CheckBox) view.findViewById(R.id.friday_checkbox);
			CheckBox saturdayBox = (CheckBox) view.findViewById(R.id.saturday_checkbox);
			CheckBox sundayBox = (CheckBox) view.findViewById(R.id.sunday_checkbox);
			TextView weeklyText = (TextView) view.findViewById(R.id.every_week_chose_text);
			
			// Presets the radio that matches repeatType and, for a custom rule, ticks the boxes
			// whose digits are in repeatDays.
			if(repeatType==1)
			{
				onceRadio.setChecked(true);
			}
			else if(repeatType==2)
			{
				everyDayRadio.setChecked(true);
			}
			else if(repeatType==3)
			{
				weeklyRadio.setChecked(true);
			}
			else if(repeatType==4)
			{
				workDayRadio.setChecked(true);
			}
			else if(repeatType==5)
			{
				customRadio.setChecked(true);
				// mondayBox to saturdayBox stand for digits 2–7 and sundayBox for digit 1.
				if(repeatDays.indexOf("2")>=0)
				{
					mondayBox.setChecked(true);
				}
				if(repeatDays.indexOf("3")>=0)
				{
					tuesdayBox.setChecked(true);
				}
				if(repeatDays.indexOf("4")>=0)
				{
					wednesdayBox.setChecked(true);
				}
				if(repeatDays.indexOf("5")>=0)
				{
					thursdayBox.setChecked(true);
				}
				if(repeatDays.indexOf("6")>=0)
				{
					fridayBox.setChecked(true);
				}
				if(repeatDays.indexOf("7")>=0)
				{
					saturdayBox.setChecked(true);
				}
				if(repeatDays.indexOf("1")>=0)
				{
					sundayBox.setChecked(true);
				}
			}
			// Each radio and box gets its own listener holding references to the others, so one
			// choice can update the rest of the dialog.
			onceRadio.setOnClickListener(new ResetTimeRadioAltListener(this, everyDayRadio, weeklyRadio, workDayRadio, customRadio, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox));
			everyDayRadio.setOnClickListener(new ResetTimeRadioListener(this, onceRadio, weeklyRadio, workDayRadio, customRadio, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox));
			weeklyRadio.setOnClickListener(new ResetTimeRadioThirdListener(this, onceRadio, everyDayRadio, workDayRadio, customRadio, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox));
			workDayRadio.setOnClickListener(new ResetTimeRadioOtherListener(this, onceRadio, everyDayRadio, weeklyRadio, customRadio, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox));
			customRadio.setOnClickListener(new FirstRadioToggleListener(this, customRadio, onceRadio, everyDayRadio, weeklyRadio, workDayRadio,mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox));
			mondayBox.setOnClickListener(new EveryDayToggleListener(this, mondayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,saturdayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, sundayBox));
			tuesdayBox.setOnClickListener(new SettingTimeRepeatClickListener(this, tuesdayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,saturdayBox, mondayBox, wednesdayBox, thursdayBox, fridayBox, sundayBox));
			wednesdayBox.setOnClickListener(new SettingTimeRepeatAltClickListener(this, wednesdayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,saturdayBox, mondayBox, tuesdayBox, thursdayBox, fridayBox, sundayBox));
			thursdayBox.setOnClickListener(new SettingTimeRepeatThirdClickListener(this, thursdayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,saturdayBox, mondayBox, tuesdayBox, wednesdayBox, fridayBox, sundayBox));
			fridayBox.setOnClickListener(new SettingTimeRepeatFourthClickListener(this, fridayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,saturdayBox, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, sundayBox));
			saturdayBox.setOnClickListener(new RepeatToggleListener(this, saturdayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,fridayBox, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, sundayBox));
			sundayBox.setOnClickListener(new WeekdayToggleListener(this, sundayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,fridayBox, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, saturdayBox));
			
			String startString = settings.getAsString("start_date");
			String[] dateAndTime = startString.split(" ");
			String date = dateAndTime[0];
			String[] dates = date.split("-");
			// The weekly choice is labelled with the abbreviated weekday of the current start
			// date.
			weeklyText.setText(getString(R.string.str_ever_week,getWeekdayAcronym(
					context,
					Integer.parseInt(dates[0]),//年
					Integer.parseInt(dates[1]),//月
					Integer.parseInt(dates[2])//日
			)));
			AlertDialog repeatDialog = new AlertDialog.Builder(this).create();
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View layout = layoutInflater.inflate(R.layout.activate_dialog_title_layout, null);
			TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(getText(R.string.str_repeat));
			repeatDialog.setCustomTitle(layout);
			repeatDialog.setView(view,0,0,0,0);
			
			// The OK handler receives every radio and box plus the start date's year, month and
			// day strings to apply the chosen repeat.
			repeatDialog.setButton(getString(R.string.str_bt_sure), new RepeatChoiceListener(this,onceRadio,everyDayRadio,weeklyRadio,weeklyText,dates,workDayRadio,customRadio,mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox));
			repeatDialog.setButton2(getString(R.string.str_bt_cancel), new EmptyDialogListener(this));
			repeatDialog.show();
			break;
		}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without KeepAppRunService.preferences the screen closes before any view or receiver is
		// set up.
		if(KeepAppRunService.preferences==null){
			finish();
			return;
		}
		// The custom title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.one_time_setting_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
		context = this;
		profileButton = (Button) findViewById(R.id.profile_button);
		startDateButton = (Button) findViewById(R.id.start_date);
		endDateButton = (Button) findViewById(R.id.end_date);
		startHourButton = (Button) findViewById(R.id.start_hour);
		endHourButton = (Button) findViewById(R.id.end_hour);
		repeatButton = (Button) findViewById(R.id.set_repeat);
		allDayImage = (ImageView) findViewById(R.id.all_day_radio);
		repeatContent = (TextView) findViewById(R.id.repeat_content);
		repeatTitle = (TextView)findViewById(R.id.repeat_title);
		saveButton = (Button) findViewById(R.id.bt_set_save);
		backButton = (Button) findViewById(R.id.bt_set_back);
		startDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		startHourButton.setOnClickListener(this);
		endHourButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		allDayImage.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		profileDb = ProfileDatabase2.getInstance(context);
		// The dialog change listeners are created before the record is loaded, as the dialogs
		// opened later pass them to their pickers.
		dateChangedListener = new DateChangeListener(this);
		timeChangedListener = new TimeChangeListener(this);
		// Created before loading because resetToDefault and the restore path copy into it.
		savedSettings = new ContentValues();
		if (savedInstanceState != null)
		{
			settings = new ContentValues();
			settings.put("time_profile_name", savedInstanceState.getString("time_profile_name"));
			// The profile is restored by name, and its id is looked up again, giving 0 when the
			// name is not found.
			settings.put("time_profile_id", profileDb.getProfileIdOrZero(savedInstanceState.getString("time_profile_name")));
			settings.put("start_date", savedInstanceState.getString("start_date"));
			settings.put("end_date", savedInstanceState.getString("end_date"));
			settings.put("all_day", savedInstanceState.getBoolean("all_day"));
			settings.put("repeat_type", savedInstanceState.getInt("repeat_type"));
			settings.put("repeat_values",savedInstanceState.getString("repeat_values"));
			savedSettings.putAll(settings);
			refreshDisplay();
		}
		else
		{//首次进入的时候
			SharedPreferences sp=getSharedPreferences("Time", MODE_PRIVATE);
			int oldProfileId=sp.getInt("time_profile_id", 0);
			// A stored profile id of 0 clears the whole "Time" file and falls back to defaults, as
			// does a missing or empty start_date.
			if(oldProfileId==0)
			{
				sp.edit().clear().commit();
				settings=null;
			}else if(sp.getString("start_date", "").equals("")){
				settings=null;
			}else{
				settings=new ContentValues();
				settings.put("start_date", sp.getString("start_date", ""));
				settings.put("end_date", sp.getString("end_date", ""));
				settings.put("all_day", sp.getBoolean("all_day", false));
				settings.put("repeat_type", sp.getInt("repeat_type", 1));
				settings.put("repeat_values", sp.getString("repeat_values", "1"));
				// A stored profile that no longer exists is kept as id 0.
				if(!profileDb.hasProfile(profileDb.getProfileName(oldProfileId))){
					settings.put("time_profile_id", 0);
				}else{
					settings.put("time_profile_id", oldProfileId);
				}
				savedSettings.putAll(settings);
				// The baseline also gets the stored profile's name so that it can match the name
				// collectValues derives.
				savedSettings.put("time_profile_name", profileDb.getProfileName(oldProfileId));
			}
			if(settings!=null){
				refreshDisplay();
			}else{
				resetToDefault();
			}
		}
		// Runs on every path of onCreate, after the record has been loaded.
		allDay = false;
		timeSetReceiver = new SettingTimeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(timeSetReceiver, intentFilter);
		// Needs settings and the all-day tag filled, which the loading above provides.
		updateRepeatText();
	}

	@Override
	protected void onDestroy()
	{
		// Exceptions are swallowed, for example when onCreate finished early, leaving profileDb
		// null and no receiver registered.
		try{
			profileDb.close();
			unregisterReceiver(timeSetReceiver);
		}catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event is checked, not auto-repeats of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			ContentValues values=collectValues();
			// collectValues always has repeat_values, so an absent value in the baseline is made
			// "" to match an empty repeatDays rather than count as a change.
			if(savedSettings.getAsString("repeat_values")==null)
			{
				savedSettings.put("repeat_values", "");
			}
			if(savedSettings!=null&&!savedSettings.equals(values)){
				UnsavedDialog.showUnsavedDialog(this);
				Log.d("target", "In SettingTimeActivity onKeyDown with BACK need save data .");
				Log.d("target", "start = "+values.getAsString("start_date")+"\n enddate = "+values.getAsString("end_date"));
				// The key is consumed, so the screen stays open until the dialog is answered.
				return true;
			}
		}
		// With no change, or for any other key, the default handling runs, which for back closes
		// the screen.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Checks the same condition as onCreate on every resume and closes the screen when it
		// fails.
		if(KeepAppRunService.preferences==null){
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the profile by name and the dates with the hour taken from the hour buttons;
		// onCreate reads these keys back on restore.
		outState.putString("time_profile_name", profileButton.getText().toString());
		outState.putString("start_date", getStartDateTime());
		outState.putString("end_date", getEndDateTime());
		outState.putBoolean("all_day", (Boolean)(allDayImage.getTag()));
		outState.putInt("repeat_type", repeatType);
		outState.putString("repeat_values",repeatDays.toString());
		super.onSaveInstanceState(outState);
	}
}
