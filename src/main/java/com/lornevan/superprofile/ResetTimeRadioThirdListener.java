package com.lornevan.superprofile;

import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler that unchecks all four radio buttons and passes false to setAllChecked for the
 * seven day boxes, leaving nothing selected.
 */
final class ResetTimeRadioThirdListener extends ResetTimeRadioListener {
    ResetTimeRadioThirdListener(SettingTimeActivity activity,
            RadioButton otherRadio1, RadioButton otherRadio2,
            RadioButton otherRadio3, RadioButton otherRadio4,
            CheckBox mondayBox, CheckBox tuesdayBox,
            CheckBox wednesdayBox, CheckBox thursdayBox,
            CheckBox fridayBox, CheckBox saturdayBox,
            CheckBox sundayBox) {
        super(activity, otherRadio1, otherRadio2, otherRadio3, otherRadio4, mondayBox, tuesdayBox,
                wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox);
    }
}
