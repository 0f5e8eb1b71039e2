package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * 循环设置监听器
 * 勾选每天时交由Activity处理单选按钮
 * 每天与各日检查框均不勾选时自动勾选每天
 */
class SettingTimeRepeatClickListener implements View.OnClickListener {

    //父Activity
    private SettingTimeActivity activity;

    //每日设置CheckBox
    private final CheckBox dayBox;

    //各日设置CheckBox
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
    SettingTimeRepeatClickListener(SettingTimeActivity activity, CheckBox dayBox, RadioButton onceRadio, RadioButton everyDayRadio, RadioButton weeklyRadio, RadioButton workDayRadio, RadioButton customRadio, CheckBox otherDayBox1, CheckBox otherDayBox2, CheckBox otherDayBox3, CheckBox otherDayBox4, CheckBox otherDayBox5, CheckBox otherDayBox6) {
        // Arguments arrive as dayBox, then the five radio buttons, then the six day boxes.
        // Swapping two arguments of the same type still compiles but mixes up the checks below.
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
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        //每天检查框勾选,交由Activity处理单选按钮
        if(dayBox.isChecked()) {
            // Runs after the clicked box has toggled. With dayBox checked, only the five
            // radio buttons go to checkOnlyLast, and the day boxes are left as they are.
            SettingTimeActivity.checkOnlyLast(onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio);
        }
        else {
            //没有一个日检查框勾选,每天又不勾选
            if(!otherDayBox1.isChecked() && !otherDayBox2.isChecked() && !otherDayBox3.isChecked() && !otherDayBox4.isChecked() && !otherDayBox5.isChecked() && !otherDayBox6.isChecked()) {
                // When neither dayBox nor any of the six day boxes is checked, dayBox is
                // checked again so a repeat choice always stays selected. setChecked does not
                // trigger this click listener.
                dayBox.setChecked(true);
            }
        }
    }

}
