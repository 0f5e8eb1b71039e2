package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler that unchecks all four radio buttons and passes false to setDayBoxesChecked for
 * alarmCheckBox and checkBox1 to checkBox6, leaving nothing selected.
 */
final class ResetTimeRadioAltListener implements View.OnClickListener {
    private SettingTimeActivity activity;
    private final RadioButton everyDayRadio;
    private final RadioButton weekdaysRadio;
    private final RadioButton weekendsRadio;
    private final RadioButton customRadio;
    private final CheckBox alarmCheckBox;
    private final CheckBox checkBox1;
    private final CheckBox checkBox2;
    private final CheckBox checkBox3;
    private final CheckBox checkBox4;
    private final CheckBox checkBox5;
    private final CheckBox checkBox6;

    ResetTimeRadioAltListener(SettingTimeActivity activity,
            RadioButton everyDayRadio, RadioButton weekdaysRadio,
            RadioButton weekendsRadio, RadioButton customRadio,
            CheckBox alarmCheckBox, CheckBox checkBox1,
            CheckBox checkBox2, CheckBox checkBox3,
            CheckBox checkBox4, CheckBox checkBox5,
            CheckBox checkBox6) {
        this.activity = activity;
        this.everyDayRadio = everyDayRadio;
        this.weekdaysRadio = weekdaysRadio;
        this.weekendsRadio = weekendsRadio;
        this.customRadio = customRadio;
        this.alarmCheckBox = alarmCheckBox;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
    }

    /**
     * The clicked view is ignored, so one instance can serve several views. The result is the same
     * whatever was checked before, and repeated clicks change nothing.
     */
    @Override
    public final void onClick(View view) {
        everyDayRadio.setChecked(false);
        weekdaysRadio.setChecked(false);
        weekendsRadio.setChecked(false);
        customRadio.setChecked(false);
        SettingTimeActivity.setAllChecked(alarmCheckBox, checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, false);
    }
}
