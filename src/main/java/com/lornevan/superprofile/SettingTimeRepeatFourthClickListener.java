package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * 各日期检查框监听器
 *
 */
final class SettingTimeRepeatFourthClickListener implements View.OnClickListener {

    //父Activity
    private SettingTimeActivity activity;

    private final CheckBox dayBox;

    private final CheckBox otherDayBox1;
    private final CheckBox otherDayBox2;
    private final CheckBox otherDayBox3;
    private final CheckBox otherDayBox4;
    private final CheckBox otherDayBox5;
    private final CheckBox otherDayBox6;

    private final RadioButton onceRadio;
    private final RadioButton everyDayRadio;
    private final RadioButton weeklyRadio;
    private final RadioButton workDayRadio;
    private final RadioButton customRadio;

    /*
     * 创建循环设置日项点击监听器
     *@param 父Activity 每日检查框 单选按钮 各日检查框
     */
    SettingTimeRepeatFourthClickListener(SettingTimeActivity activity, CheckBox dayBox, RadioButton onceRadio, RadioButton everyDayRadio, RadioButton weeklyRadio, RadioButton workDayRadio, RadioButton customRadio, CheckBox otherDayBox1, CheckBox otherDayBox2, CheckBox otherDayBox3, CheckBox otherDayBox4, CheckBox otherDayBox5, CheckBox otherDayBox6) {
        // Parameter order is dayBox, five radio buttons, then six day boxes. Mixing up two
        // day boxes or two radio buttons still compiles.
        this.activity = activity;
        this.dayBox = dayBox;

        this.onceRadio = onceRadio;
        this.everyDayRadio =everyDayRadio;
        this.weeklyRadio=weeklyRadio;
        this.workDayRadio=workDayRadio;
        this.customRadio=customRadio;

        this.otherDayBox1 = otherDayBox1;
        this.otherDayBox2 = otherDayBox2;
        this.otherDayBox3 = otherDayBox3;
        this.otherDayBox4 = otherDayBox4;
        this.otherDayBox5 = otherDayBox5;
        this.otherDayBox6 = otherDayBox6;
    }

    /* 日设置项点击事件
     */
    @Override
    public void onClick(View v) {

        //每日被勾选,交由Activity处理单选按钮
        if(dayBox.isChecked()) {
            // Runs after the clicked box has toggled, so isChecked already shows the new state.
            // Only the five radio buttons go to checkOnlyLast.
            SettingTimeActivity.checkOnlyLast(onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio);
        }

        //至少需要保持每日或者某些日期被勾选
        else {
            //日检查框都不勾选,每日不勾选的情况
            if(!otherDayBox1.isChecked() && !otherDayBox2.isChecked() && !otherDayBox3.isChecked() && !otherDayBox4.isChecked() && !otherDayBox5.isChecked() && !otherDayBox6.isChecked()) {
                // setChecked does not fire OnClickListener, so checking dayBox here does not
                // call this listener again. The same rule is repeated in the other three
                // SettingTimeRepeat listeners.
                dayBox.setChecked(true);
            }
        }
    }

}
