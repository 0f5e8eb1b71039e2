package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * 循环设置项点击监听器
 * 至少保持每天或某一日被勾选
 *
 */
final class SettingTimeRepeatAltClickListener implements View.OnClickListener {

    //父Activity
    private SettingTimeActivity activity;

    //每日设置复选框
    private final CheckBox dayBox;

    //各日复选框
    private final CheckBox otherDayBox1;
    private final CheckBox otherDayBox2;
    private final CheckBox otherDayBox3;
    private final CheckBox otherDayBox4;
    private final CheckBox otherDayBox5;
    private final CheckBox otherDayBox6;

    //单选按钮
    private final RadioButton onceRadio;
    private final RadioButton everyDayRadio;
    private final RadioButton weeklyRadio;
    private final RadioButton workDayRadio;
    private final RadioButton customRadio;

    /*
     * 创建循环设置自定义点击监听器
     *@param 父Activity 每日检查框 单选按钮 各日检查框
     */
    SettingTimeRepeatAltClickListener(SettingTimeActivity activity, CheckBox dayBox, RadioButton onceRadio, RadioButton everyDayRadio, RadioButton weeklyRadio, RadioButton workDayRadio, RadioButton customRadio, CheckBox otherDayBox1, CheckBox otherDayBox2, CheckBox otherDayBox3, CheckBox otherDayBox4, CheckBox otherDayBox5, CheckBox otherDayBox6) {
        // Same parameter order as SettingTimeRepeatClickListener: dayBox, five radio buttons,
        // then six day boxes. Swapping two of the same type compiles silently.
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

    /*
     * 勾选每天时交由Activity处理单选按钮
     */
    @Override
    public void onClick(View v) {

        //每天检查框勾选,交由Activity处理单选按钮
        if(dayBox.isChecked()) {
            // The logic matches the other three SettingTimeRepeat listeners, so a change to the
            // rule has to be made in all four. The boxes are read after the click has toggled
            // them.
            SettingTimeActivity.checkOnlyLast(onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio);
        }
        else {
            //没有一个日检查框勾选,每天又不勾选
            if(!otherDayBox1.isChecked() && !otherDayBox2.isChecked() && !otherDayBox3.isChecked() && !otherDayBox4.isChecked() && !otherDayBox5.isChecked() && !otherDayBox6.isChecked()) {
                // Checking dayBox again when all six day boxes are clear keeps at least one
                // repeat choice set. setChecked does not call this listener again.
                dayBox.setChecked(true);
            }
        }
    }

}
