package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler for everyDayBox. Checking it clears the five radio buttons. Unchecking it is
 * reverted when none of the six other day boxes is checked.
 */
final class EveryDayToggleListener implements View.OnClickListener {
    private SettingTimeActivity activity;
    private final CheckBox everyDayBox;
    private final RadioButton radio1;
    private final RadioButton radio2;
    private final RadioButton radio3;
    private final RadioButton radio4;
    private final RadioButton radio5;
    private final CheckBox dayBox1;
    private final CheckBox dayBox2;
    private final CheckBox dayBox3;
    private final CheckBox dayBox4;
    private final CheckBox dayBox5;
    private final CheckBox dayBox6;

    EveryDayToggleListener(SettingTimeActivity activity,
            CheckBox checkBox, RadioButton radio1,
            RadioButton radio2, RadioButton radio3,
            RadioButton radio4, RadioButton radio5,
            CheckBox checkBox1, CheckBox checkBox2,
            CheckBox checkBox3, CheckBox checkBox4,
            CheckBox checkBox5, CheckBox checkBox6) {
        this.activity = activity;
        this.everyDayBox = checkBox;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.radio4 = radio4;
        this.radio5 = radio5;
        this.dayBox1 = checkBox1;
        this.dayBox2 = checkBox2;
        this.dayBox3 = checkBox3;
        this.dayBox4 = checkBox4;
        this.dayBox5 = checkBox5;
        this.dayBox6 = checkBox6;
    }

    @Override
    public final void onClick(View view) {
        // isChecked already gives the new state here, because a CheckBox toggles before its click
        // listener runs.
        if (everyDayBox.isChecked()) {
            SettingTimeActivity.checkOnlyLast(radio1, radio2, radio3, radio4, radio5);
        } else if (!dayBox1.isChecked() && !dayBox2.isChecked()
                && !dayBox3.isChecked() && !dayBox4.isChecked()
                && !dayBox5.isChecked() && !dayBox6.isChecked()) {
            // Keep at least one day selected
            everyDayBox.setChecked(true);
        }
    }
}
