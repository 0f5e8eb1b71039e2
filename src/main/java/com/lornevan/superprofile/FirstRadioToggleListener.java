/*
 * Keeps the time screen's repeat radios exclusive when the custom choice is clicked, and resets
 * the day boxes to all checked as the starting selection. The listener keeps the widgets it is
 * given and acts only through them and the static SettingTimeActivity.setAllChecked helper.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler for customRadio. When it is checked, onceRadio, everyDayRadio, weeklyRadio and
 * workDayRadio are unchecked and all seven day boxes are checked.
 */
final class FirstRadioToggleListener implements View.OnClickListener {
    private SettingTimeActivity activity;
    private final RadioButton customRadio;
    private final RadioButton onceRadio;
    private final RadioButton everyDayRadio;
    private final RadioButton weeklyRadio;
    private final RadioButton workDayRadio;
    private final CheckBox mondayBox;
    private final CheckBox tuesdayBox;
    private final CheckBox wednesdayBox;
    private final CheckBox thursdayBox;
    private final CheckBox fridayBox;
    private final CheckBox saturdayBox;
    private final CheckBox sundayBox;

    /**
     * Argument order matters. The first radio is the one whose state gates the click, the next
     * four are cleared, and the seven boxes are passed in Monday-to-Sunday order.
     */
    FirstRadioToggleListener(SettingTimeActivity activity, RadioButton customRadio, RadioButton onceRadio,
            RadioButton everyDayRadio, RadioButton weeklyRadio, RadioButton workDayRadio,
            CheckBox mondayBox, CheckBox tuesdayBox, CheckBox wednesdayBox,
            CheckBox thursdayBox, CheckBox fridayBox, CheckBox saturdayBox,
            CheckBox sundayBox) {
        this.activity = activity;
        this.customRadio = customRadio;
        this.onceRadio = onceRadio;
        this.everyDayRadio = everyDayRadio;
        this.weeklyRadio = weeklyRadio;
        this.workDayRadio = workDayRadio;
        this.mondayBox = mondayBox;
        this.tuesdayBox = tuesdayBox;
        this.wednesdayBox = wednesdayBox;
        this.thursdayBox = thursdayBox;
        this.fridayBox = fridayBox;
        this.saturdayBox = saturdayBox;
        this.sundayBox = sundayBox;
    }

    @Override
    public final void onClick(View view) {
        // isChecked reads the state after the click has been applied. If customRadio is not
        // checked, nothing is changed.
        if (customRadio.isChecked()) {
            onceRadio.setChecked(false);
            everyDayRadio.setChecked(false);
            weeklyRadio.setChecked(false);
            workDayRadio.setChecked(false);
            // The final true is the state applied to all seven boxes, so a custom schedule starts
            // from every day and the user unchecks days from there.
            SettingTimeActivity.setAllChecked(mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox, true);
        }
    }
}
