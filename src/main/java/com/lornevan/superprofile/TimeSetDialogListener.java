/*
 * Handles the confirm button of a time picker dialog in SettingTimeActivity, for the start hour or
 * the end hour as chosen by kind. It first resets the repeat settings to a single run, then reads
 * the picked time. It then either updates only the hour button, or writes the hour into start_date
 * or end_date and shifts the other end with a helper. In every case it ends by refreshing the
 * repeat text.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.TimePicker;

final class TimeSetDialogListener implements DialogInterface.OnClickListener {
	private SettingTimeActivity activity;
	/**
	 * kind is compared with startHour and endHour, and any other value skips both branches but
	 * still resets the repeat settings and refreshes the text.
	 */
	private final String kind;
	private final TimePicker picker;

	TimeSetDialogListener(SettingTimeActivity activity, TimePicker picker,
			String kind) {
		this.activity = activity;
		this.picker = picker;
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// Every confirm resets the repeat setup: allDay is set, the chosen repeat days are cleared
		// and repeatType becomes 1, shown with the once label.
		SettingTimeActivity.allDay = true;
		activity.repeatDays.delete(0, activity.repeatDays.length());
		activity.repeatType = 1;
		activity.repeatButton.setText(activity.getString(R.string.str_once));
		// Below API level 14 the activity's pickedTime is used as it is, and from 14 on the text
		// is rebuilt from the picker's current hour and minute.
		String text = activity.pickedTime;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int pickedHour = picker.getCurrentHour().intValue();
			int pickedMinute = picker.getCurrentMinute().intValue();
			Log.i("target", pickedHour + ":" + pickedMinute);
			text = SettingTimeActivity.formatPickedTime(activity, pickedHour, pickedMinute);
			Log.v("target", "The text = " + text);
		}

		if (kind.equals("startHour")) {
			String originalEndHour = activity.endHourButton.getText()
					.toString();
			// If the start is after the end, or in the same hour range, an end date not after the
			// start date sends the start hour into start_date and saves it. The button text then
			// stays unchanged.
			if (SettingTimeActivity.isTimeAfter(activity, text, originalEndHour)) {
				String originalEndDate = activity.settings
						.getAsString("end_date");
				// Date part of end_date with the dashes removed, which is the form
				// isAfterStartDate takes.
				String endDate = originalEndDate.split(" ")[0];
				endDate = endDate.replace("-", "");
				// When the end date is after the start date, a start hour later than the end hour
				// is allowed, so only the button text changes.
				if (SettingTimeActivity.isAfterStartDate(activity, endDate)) {
					activity.startHourButton.setText(text);
				} else {
					String startDateString = activity.settings
							.getAsString("start_date");
					// Keeps the date part of start_date, the text before the first space, and
					// appends the normalized start hour.
					String modifiedStartDate = startDateString.split(" ")[0]
							+ " " + activity.normalizeStartHour(text);
					activity.settings.put("start_date", modifiedStartDate);
					SettingTimeActivity.shiftEndAfterStart(activity,
							activity.settings);
				}
			} else if (SettingTimeActivity.isSameTime(activity, text, originalEndHour)) {
				// Equal start and end hours follow the same rule as a start later than the end,
				// and the date check picks between a button update and a rewritten start_date.
				String originalEndDate = activity.settings
						.getAsString("end_date");
				String endDate = originalEndDate.split(" ")[0];
				endDate = endDate.replace("-", "");
				if (SettingTimeActivity.isAfterStartDate(activity, endDate)) {
					activity.startHourButton.setText(text);
				} else {
					String originalStartDate = activity.settings
							.getAsString("start_date");
					String modifiedStartDate = originalStartDate.split(" ")[0]
							+ " " + activity.normalizeStartHour(text);
					activity.settings.put("start_date", modifiedStartDate);
					SettingTimeActivity.shiftEndAfterStart(activity,
							activity.settings);
				}
			} else {
				// A start hour earlier than the end hour needs no date change, so only the button
				// text is updated.
				activity.startHourButton.setText(text);
			}
		} else if (kind.equals("endHour")) {
			String originalStartHour = activity.startHourButton.getText()
					.toString();
			// If the start is after the end and the end date is not after the start date, the end
			// hour goes into end_date and is saved instead of the button text.
			if (SettingTimeActivity.isTimeAfter(activity, originalStartHour, text)) {
				String originalEndDate = activity.settings
						.getAsString("end_date");
				String endDate = originalEndDate.split(" ")[0];
				endDate = endDate.replace("-", "");
				// The check is negated here, so an end date not after the start date rewrites
				// end_date and shiftStartBeforeEnd moves the start.
				if (!SettingTimeActivity.isAfterStartDate(activity, endDate)) {
					String modifiedEndDate = activity.settings
							.getAsString("end_date").split(" ")[0]
							+ " "
							+ activity.normalizeEndHour(text);
					activity.settings.put("end_date", modifiedEndDate);
					SettingTimeActivity.shiftStartBeforeEnd(activity,
							activity.settings);
				} else {
					// The end date is after the start date, so an end hour earlier than the start
					// hour is kept, and only the button changes.
					activity.endHourButton.setText(text);
				}
			} else if (SettingTimeActivity.isTimeBefore(activity,
					activity.startHourButton.getText().toString(), text)
					|| SettingTimeActivity.isAfterStartDate(activity, activity.settings
							.getAsString("end_date").split(" ")[0]
							.replace("-", ""))) {
				// A later end hour, or an end date after the start date, needs no date change.
				activity.endHourButton.setText(text);
			} else {
				// When neither test holds, the picked hour is appended to the date part of
				// end_date and the start is shifted to come before it.
				String modifiedEndDate = activity.settings
						.getAsString("end_date").split(" ")[0]
						+ " "
						+ activity.normalizeEndHour(text);
				activity.settings.put("end_date", modifiedEndDate);
				SettingTimeActivity.shiftStartBeforeEnd(activity,
						activity.settings);
			}
		}
		// Runs after both branches, so the repeat label shows the reset done at the top.
		activity.updateRepeatText();
	}
}
