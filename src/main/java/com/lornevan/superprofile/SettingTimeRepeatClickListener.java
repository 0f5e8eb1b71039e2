package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * 循环设置监听器
 * 勾选每天时交由Activity处理单选按钮
 * 每天与各日检查框均不勾选时自动勾选每天
 */
final class SettingTimeRepeatClickListener implements View.OnClickListener {

    //父Activity
    private SettingTimeActivity activity;

    //每日设置CheckBox
    private final CheckBox everyDayBox;

    //各日设置CheckBox
    private final CheckBox dayBoxOne;
    private final CheckBox dayBoxTwo;
    private final CheckBox dayBoxThree;
    private final CheckBox dayBoxFour;
    private final CheckBox dayBoxFive;
    private final CheckBox dayBoxSix;

    //单选按钮
    private final RadioButton firstRadio;
    private final RadioButton secondRadio;
    private final RadioButton thirdRadio;
    private final RadioButton fourthRadio;
    private final RadioButton fifthRadio;

    /*
     * 创建循环设置自定义点击监听器
     *@param 父Activity 每日检查框 单选按钮 各日检查框
     */
    SettingTimeRepeatClickListener(SettingTimeActivity s, CheckBox ed, RadioButton rbOne, RadioButton rbTwo, RadioButton rbThree, RadioButton rbFour, RadioButton rbFive, CheckBox cbOne, CheckBox cbTwo, CheckBox cbThree, CheckBox cbFour, CheckBox cbFive, CheckBox cbSix) {
        // Arguments arrive as everyDayBox, then the five radio buttons, then the six day boxes.
        // Swapping two arguments of the same type still compiles but mixes up the checks below.
        activity = s;
        everyDayBox = ed;

        firstRadio = rbOne;
        secondRadio =rbTwo;
        thirdRadio=rbThree;
        fourthRadio=rbFour;
        fifthRadio=rbFive;

        dayBoxOne = cbOne;
        dayBoxTwo = cbTwo;
        dayBoxThree = cbThree;
        dayBoxFour = cbFour;
        dayBoxFive = cbFive;
        dayBoxSix = cbSix;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        //每天检查框勾选,交由Activity处理单选按钮
        if(everyDayBox.isChecked()) {
            // Runs after the clicked box has toggled. With everyDayBox checked, only the five
            // radio buttons go to checkOnlyLast, and the day boxes are left as they are.
            SettingTimeActivity.checkOnlyLast(firstRadio, secondRadio, thirdRadio, fourthRadio, fifthRadio);
        }
        else {
            //没有一个日检查框勾选,每天又不勾选
            if(!dayBoxOne.isChecked() && !dayBoxTwo.isChecked() && !dayBoxThree.isChecked() && !dayBoxFour.isChecked() && !dayBoxFive.isChecked() && !dayBoxSix.isChecked()) {
                // When neither everyDayBox nor any of the six day boxes is checked, everyDayBox is
                // checked again so a repeat choice always stays selected. setChecked does not
                // trigger this click listener.
                everyDayBox.setChecked(true);
            }
        }
    }

}
