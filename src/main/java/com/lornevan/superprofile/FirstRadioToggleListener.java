package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler for radio1. When it is checked, radio2 to radio5 are unchecked and all seven day
 * boxes are checked.
 */
final class FirstRadioToggleListener implements View.OnClickListener {
    private SettingTimeActivity activity;
    private final RadioButton radio1;
    private final RadioButton radio2;
    private final RadioButton radio3;
    private final RadioButton radio4;
    private final RadioButton radio5;
    private final CheckBox checkBox1;
    private final CheckBox checkBox2;
    private final CheckBox checkBox3;
    private final CheckBox checkBox4;
    private final CheckBox checkBox5;
    private final CheckBox checkBox6;
    private final CheckBox checkBox7;

    FirstRadioToggleListener(SettingTimeActivity activity, RadioButton radio1, RadioButton radio2,
            RadioButton radio3, RadioButton radio4, RadioButton radio5,
            CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3,
            CheckBox checkBox4, CheckBox checkBox5, CheckBox checkBox6,
            CheckBox checkBox7) {
        this.activity = activity;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.radio4 = radio4;
        this.radio5 = radio5;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.checkBox7 = checkBox7;
    }

    @Override
    public final void onClick(View view) {
        // A RadioButton stays checked when clicked again, so a repeat click runs the same reset
        // and changes nothing.
        if (radio1.isChecked()) {
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);
            radio5.setChecked(false);
            SettingTimeActivity.setAllChecked(checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, true);
        }
    }
}
