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
    private final CheckBox everyDayBox;

    //各日复选框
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
    SettingTimeRepeatAltClickListener(SettingTimeActivity s, CheckBox ed, RadioButton rbOne, RadioButton rbTwo, RadioButton rbThree, RadioButton rbFour, RadioButton rbFive, CheckBox cbOne, CheckBox cbTwo, CheckBox cbThree, CheckBox cbFour, CheckBox cbFive, CheckBox cbSix) {
        // Same parameter order as SettingTimeRepeatClickListener: everyDayBox, five radio buttons,
        // then six day boxes. Swapping two of the same type compiles silently.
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
     * 勾选每天时交由Activity处理单选按钮
     */
    @Override
    public void onClick(View v) {

        //每天检查框勾选,交由Activity处理单选按钮
        if(everyDayBox.isChecked()) {
            // The logic matches the other three SettingTimeRepeat listeners, so a change to the
            // rule has to be made in all four. The boxes are read after the click has toggled
            // them.
            SettingTimeActivity.checkOnlyLast(firstRadio, secondRadio, thirdRadio, fourthRadio, fifthRadio);
        }
        else {
            //没有一个日检查框勾选,每天又不勾选
            if(!dayBoxOne.isChecked() && !dayBoxTwo.isChecked() && !dayBoxThree.isChecked() && !dayBoxFour.isChecked() && !dayBoxFive.isChecked() && !dayBoxSix.isChecked()) {
                // Checking everyDayBox again when all six day boxes are clear keeps at least one
                // repeat choice set. setChecked does not call this listener again.
                everyDayBox.setChecked(true);
            }
        }
    }

}
