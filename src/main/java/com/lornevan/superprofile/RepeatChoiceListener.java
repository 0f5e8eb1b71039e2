/*
 * Applies the repeat choice made in a dialog of radio buttons and weekday check boxes. The first
 * checked radio, tested in a fixed order, sets the activity's repeatType code from 1 to 5, its
 * repeatDays digit string and the repeat button label. Day digits run from Sunday as 1 to Saturday
 * as 7. If no radio is checked, only allDay changes and the summary is refreshed.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

final class RepeatChoiceListener implements DialogInterface.OnClickListener {
	
	private final RadioButton radioOnce;
	private final RadioButton radioEveryDay;
	private final RadioButton radioWeekly;
	private final TextView weeklyText;
	/**
	 * Three numeric strings that are parsed only when the weekly radio is checked; a shorter or
	 * non-numeric array throws there.
	 */
	private final String[] dayParts;
	private final RadioButton radioWorkDay;
	private final RadioButton radioCustom; 
	private final CheckBox checkMonday;
	private final CheckBox checkTuesday;
	private final CheckBox checkWednesday;
	private final CheckBox checkThursday;
	private final CheckBox checkFriday;
	private final CheckBox checkSaturday;
	private final CheckBox checkSunday;
	
	private SettingTimeActivity activity;
	
	
	RepeatChoiceListener(SettingTimeActivity activity, RadioButton radioOnce, RadioButton radioEveryDay, 
			RadioButton radioWeekly, TextView weeklyText,String[] dayParts,
			RadioButton radioWorkDay, RadioButton radioCustom, CheckBox checkMonday,
			CheckBox checkTuesday, CheckBox checkWednesday, CheckBox checkThursday, 
			CheckBox checkFriday, CheckBox checkSaturday, CheckBox checkSunday){
		this.activity = activity;
		this.radioOnce = radioOnce;
		this.radioEveryDay = radioEveryDay;
		this.radioWeekly = radioWeekly;
		this.weeklyText = weeklyText;
		this.dayParts = dayParts;
		this.radioWorkDay = radioWorkDay;
		this.radioCustom = radioCustom;
		this.checkMonday = checkMonday;
		this.checkTuesday = checkTuesday;
		this.checkWednesday = checkWednesday;
		this.checkThursday = checkThursday;
		this.checkFriday = checkFriday;
		this.checkSaturday = checkSaturday;
		this.checkSunday = checkSunday;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SettingTimeActivity.allDay = true;
		//单次
		if(radioOnce.isChecked()){
			// Each branch clears repeatDays first, so confirming the dialog again never piles
			// digits onto the old value.
			activity.repeatDays.delete(0, activity.repeatDays.length());
			activity.repeatType = 1;
			activity.repeatButton.setText(R.string.str_once);
		//每天
		}else if(radioEveryDay.isChecked()){
			activity.repeatDays.delete(0, activity.repeatDays.length());
			activity.repeatType = 2;
			activity.repeatButton.setText(R.string.str_everday);
			// Lists all seven day digits, Sunday 1 through Saturday 7.
			activity.repeatDays.append("1234567");
		//自定义天数
		}else if(radioWeekly.isChecked()){
			activity.repeatDays.delete(0, activity.repeatDays.length());
			activity.repeatType = 3;
			activity.repeatButton.setText(weeklyText.getText().toString());
			// repeatDays gets whatever label getWeekdayLabel builds from the three parsed parts
			// with its last argument false.
			String dayLabel = SettingTimeActivity.getWeekdayLabel(activity, Integer.parseInt(dayParts[0]),
					Integer.parseInt(dayParts[1]), Integer.parseInt(dayParts[2]), false);
			activity.repeatDays.append(dayLabel);
		//工作日
		}else if(radioWorkDay.isChecked()){
			activity.repeatDays.delete(0, activity.repeatDays.length());
			activity.repeatType = 4;
			activity.repeatButton.setText(R.string.str_work_day);
			// Monday 2 through Friday 6 under the same numbering.
			activity.repeatDays.append("23456");
		//每周
		}else if(radioCustom.isChecked()){
			activity.repeatDays.delete(0, activity.repeatDays.length());
			activity.repeatType = 5;
			// Collects the localized day names, each followed by a comma, while the matching
			// digits go into repeatDays.
			StringBuffer sb = new StringBuffer();
			if(checkMonday.isChecked()){
				sb.append(activity.getString(R.string.str_monday) + ",");
				activity.repeatDays.append("2");
			}
			if(checkTuesday.isChecked()){
				sb.append(activity.getString(R.string.str_tuesday) + ",");
				activity.repeatDays.append("3");
			}
			if(checkWednesday.isChecked()){
				sb.append(activity.getString(R.string.str_wednesday) + ",");
				activity.repeatDays.append("4");
			}
			if(checkThursday.isChecked()){
				sb.append(activity.getString(R.string.str_thursday) + ",");
				activity.repeatDays.append("5");
			}
			if(checkFriday.isChecked()){
				sb.append(activity.getString(R.string.str_friday) + ",");
				activity.repeatDays.append("6");
			}
			if(checkSaturday.isChecked()){
				sb.append(activity.getString(R.string.str_saturday) + ",");
				activity.repeatDays.append("7");
			}
			if(checkSunday.isChecked()){
				sb.append(activity.getString(R.string.str_sunday) + ",");
				// Sunday is tested last, so Monday plus Sunday gives digits "21" and the label
				// "Monday,Sunday" in the app's language.
				activity.repeatDays.append("1");
			}
			// With no box checked, all seven days are used, listed Sunday first, but repeatType
			// stays 5 rather than 2.
			if(sb.length() == 0){
				sb.append(activity.getString(R.string.str_sunday) + "," 
						+ activity.getString(R.string.str_monday) + ","
						+ activity.getString(R.string.str_tuesday) + ","
						+ activity.getString(R.string.str_wednesday) + ","
						+ activity.getString(R.string.str_thursday) + ","
						+ activity.getString(R.string.str_friday) + ","
						+ activity.getString(R.string.str_saturday) + ",");
				activity.repeatDays.append("1234567");
			}
			// Drops the trailing comma; the fallback above means sb is never empty by this point.
			if(sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			activity.repeatButton.setText(sb.toString());
		}
		
		// Runs on every confirm, even when no radio is checked.
		activity.updateRepeatText();
	}

}
