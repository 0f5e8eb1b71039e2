package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * 循环设置监听器
 *
 */
final class SettingTimeRepeatThirdClickListener implements View.OnClickListener {

    //父Activity
    private SettingTimeActivity activity;

    //日检查框
    private final CheckBox dayBox;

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
     * 构造函数
     * 创建循环设置点击监听器
     *@param：父Activity 每日检查框 单选按钮 各日检查框
     */
    SettingTimeRepeatThirdClickListener(SettingTimeActivity activity, CheckBox dayBox, RadioButton onceRadio, RadioButton everyDayRadio, RadioButton weeklyRadio, RadioButton workDayRadio, RadioButton customRadio, CheckBox otherDayBox1, CheckBox otherDayBox2, CheckBox otherDayBox3, CheckBox otherDayBox4, CheckBox otherDayBox5, CheckBox otherDayBox6) {
        // Parameter order is dayBox, five radio buttons, then six day boxes, the same as the
        // other SettingTimeRepeat listeners. Same-type swaps still compile.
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

        //每日被勾选,交由Activity处理单选按钮
        if(dayBox.isChecked()) {
            // The checkbox states are read after the click has toggled them. Only the five radio
            // buttons are passed to checkOnlyLast.
            SettingTimeActivity.checkOnlyLast(onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio);
        }

        //至少需要保持每日或者某些日期被勾选
        else {
            //日检查框都不勾选,每日不勾选的情况
            if(!otherDayBox1.isChecked() && !otherDayBox2.isChecked() && !otherDayBox3.isChecked() && !otherDayBox4.isChecked() && !otherDayBox5.isChecked() && !otherDayBox6.isChecked()) {
                // This is the only place here that changes a checkbox. setChecked does not fire
                // OnClickListener, so this listener does not run again. The same rule appears in
                // the other three SettingTimeRepeat listeners.
                dayBox.setChecked(true);
            }
        }
    }

}
