/*
 * Handles the confirm button of a date dialog for either the start or the end bound. Each confirm
 * resets repeating to once and builds a zero-padded yyyy-MM-dd string from the activity's
 * DatePicker. It then compares that string with the other stored bound and either stores it with a
 * normalized hour and shifts the opposite bound, or passes it to updateDate.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class DateSetListener implements DialogInterface.OnClickListener{
	/**
	 * Exactly "startDate" selects the start branch; any other string takes the end-date branch.
	 */
	private final String fieldName;
	
	private SettingTimeActivity activity; 
	
	DateSetListener(SettingTimeActivity activity, String fieldName){
		this.activity = activity;
		this.fieldName = fieldName;
	}

	public final void onClick(DialogInterface dialog, int which) {
		
		// allDay is static, so this assignment is seen by every SettingTimeActivity instance.
		SettingTimeActivity.allDay = true;
		//每次设置日期时都自动修改为执行一次的日期
		activity.repeatDays.delete(0, activity.repeatDays.length());
		// Picking a date always forces repeat code 1, the same "once" code that
		// RepeatChoiceListener uses.
		activity.repeatType = 1;
		activity.repeatButton.setText(activity.getString(R.string.str_once));
		//获取用户选择的日期
		int day = activity.datePicker.getDayOfMonth();
		// DatePicker months are zero-based, so picker month 2 becomes 3 and is written as "03".
		int month = activity.datePicker.getMonth() + 1;
		int year = activity.datePicker.getYear();
		if(fieldName.equals("startDate")){
			String startDate;
			if(month < 10)
				startDate = String.valueOf(year) + "-" + "0" + month;
			else
				startDate = String.valueOf(year) + "-" + month;
			if(day < 10)
				startDate = startDate + "-0" + day;
			else
				startDate = startDate + "-" + day;
			// A start later than the end is stored at once, with a normalized hour, before the end
			// is moved.
			if(SettingTimeActivity.isAfterEndDate(activity, startDate)){
				activity.settings.put("start_date", startDate + " " + activity.normalizeStartHour(null));
				SettingTimeActivity.shiftEndAfterStart(activity, activity.settings);
			}
			
			else if(SettingTimeActivity.isSameDate(startDate, activity.settings.getAsString("end_date"))){
				// On the same day the start and end hour button texts decide whether the end must
				// also move.
				if(SettingTimeActivity.isTimeAfter(activity, activity.startHourButton.getText().toString(), activity.endHourButton.getText().toString())){
					activity.settings.put("start_date", startDate + " " + activity.normalizeStartHour(null));
					SettingTimeActivity.shiftEndAfterStart(activity, activity.settings);
				}else{
					// Code 1 marks the start field; the end branch passes 2.
					SettingTimeActivity.updateDate(activity, 1, startDate);
				}
				// formatDate is given the date followed by a zero time, so only the date part
				// matters for the label.
				activity.startDateButton.setText(TimeDisplayUtils.formatDate(activity, startDate+" 0:0", true));
			}
			else{
				SettingTimeActivity.updateDate(activity, 1, startDate);
				activity.startDateButton.setText(TimeDisplayUtils.formatDate(activity, startDate+" 0:0", true));
			}
			
		//结束日期
		}else{
			String endDate;
			if(month < 10)
				endDate = String.valueOf(year) + "-" + "0" + month;
			else
				endDate = String.valueOf(year) + "-" + month;
			if(day < 10)
				endDate = endDate + "-0" + day;
			else
				endDate = endDate + "-" + day;
			
			
			// Compared against the stored start_date. The hour buttons then choose between storing
			// end_date and updateDate with 2. It is also stored when neither the after nor the
			// before check holds.
			if(SettingTimeActivity.isSameDate(activity.settings.getAsString("start_date"), endDate)){
				if(SettingTimeActivity.isTimeAfter(activity, activity.startHourButton.getText().toString(), activity.endHourButton.getText().toString())){
					activity.settings.put("end_date", endDate + " " + activity.normalizeEndHour(null));
					SettingTimeActivity.shiftStartBeforeEnd(activity, activity.settings);
				}else if(SettingTimeActivity.isTimeBefore(activity, activity.startHourButton.getText().toString(), activity.endHourButton.getText().toString())){
					SettingTimeActivity.updateDate(activity, 2, endDate);
				}else{
					activity.settings.put("end_date", endDate + " " + activity.normalizeEndHour(null));
					SettingTimeActivity.shiftStartBeforeEnd(activity, activity.settings);
				}
				// Shows the stored end_date rather than the local string, so the label matches
				// whichever branch wrote it.
				activity.endDateButton.setText(TimeDisplayUtils.formatDate(activity, activity.settings.getAsString("end_date"), true));
			}
			else if(SettingTimeActivity.isAfterStartDate(activity, endDate)){
				SettingTimeActivity.updateDate(activity, 2, endDate);
				activity.endDateButton.setText(TimeDisplayUtils.formatDate(activity, activity.settings.getAsString("end_date"), true));
			}
			else{
				activity.settings.put("end_date", endDate + " " + activity.normalizeEndHour(null));
				SettingTimeActivity.shiftStartBeforeEnd(activity, activity.settings);
			}
		}
		// Runs after either branch, so the repeat summary reflects the reset to once.
		activity.updateRepeatText();
		
	}

}
