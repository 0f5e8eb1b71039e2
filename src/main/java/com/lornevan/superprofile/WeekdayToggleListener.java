package com.lornevan.superprofile;

import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler with the same rule as the repeat toggle: dayBox and the six check boxes are
 * never all left unchecked.
 */
final class WeekdayToggleListener extends SettingTimeRepeatClickListener {
    WeekdayToggleListener(SettingTimeActivity activity, CheckBox dayBox, RadioButton onceRadio, RadioButton everyDayRadio,
            RadioButton weeklyRadio, RadioButton workDayRadio, RadioButton customRadio,
            CheckBox otherDayBox1, CheckBox otherDayBox2, CheckBox otherDayBox3,
            CheckBox otherDayBox4, CheckBox otherDayBox5, CheckBox otherDayBox6) {
        super(activity, dayBox, onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio,
                otherDayBox1, otherDayBox2, otherDayBox3, otherDayBox4, otherDayBox5, otherDayBox6);
    }
}
