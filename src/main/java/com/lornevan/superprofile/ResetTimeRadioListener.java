/*
 * Clears a set of repeat radios and all seven day check boxes on a click, leaving the time screen
 * with an empty selection. Subclasses only pass their own widgets to this constructor and inherit
 * onClick, so every variant behaves the same way on whatever widgets it was given.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler that unchecks all four radio buttons and passes false to setAllChecked for the
 * seven day boxes, leaving nothing selected.
 */
class ResetTimeRadioListener implements View.OnClickListener {
    private SettingTimeActivity activity;
    private final RadioButton otherRadio1;
    private final RadioButton otherRadio2;
    private final RadioButton otherRadio3;
    private final RadioButton otherRadio4;
    private final CheckBox mondayBox;
    private final CheckBox tuesdayBox;
    private final CheckBox wednesdayBox;
    private final CheckBox thursdayBox;
    private final CheckBox fridayBox;
    private final CheckBox saturdayBox;
    private final CheckBox sundayBox;

    /**
     * The four radios cleared are whichever the caller passes, and the seven boxes are expected in
     * Monday-to-Sunday order for setAllChecked.
     */
    ResetTimeRadioListener(SettingTimeActivity activity,
            RadioButton otherRadio1, RadioButton otherRadio2,
            RadioButton otherRadio3, RadioButton otherRadio4,
            CheckBox mondayBox, CheckBox tuesdayBox,
            CheckBox wednesdayBox, CheckBox thursdayBox,
            CheckBox fridayBox, CheckBox saturdayBox,
            CheckBox sundayBox) {
        this.activity = activity;
        this.otherRadio1 = otherRadio1;
        this.otherRadio2 = otherRadio2;
        this.otherRadio3 = otherRadio3;
        this.otherRadio4 = otherRadio4;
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
        // The clicked view is never read, so the result does not depend on which widget the
        // listener is attached to.
        otherRadio1.setChecked(false);
        otherRadio2.setChecked(false);
        otherRadio3.setChecked(false);
        otherRadio4.setChecked(false);
        // false clears every box. FirstRadioToggleListener passes true to the same helper to
        // select all seven.
        SettingTimeActivity.setAllChecked(mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox, false);
    }
}
