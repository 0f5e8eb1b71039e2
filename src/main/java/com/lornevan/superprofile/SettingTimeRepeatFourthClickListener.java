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

    private final CheckBox everyDayBox;

    private final CheckBox dayBoxOne;
    private final CheckBox dayBoxTwo;
    private final CheckBox dayBoxThree;
    private final CheckBox dayBoxFour;
    private final CheckBox dayBoxFive;
    private final CheckBox dayBoxSix;

    private final RadioButton firstRadio;
    private final RadioButton secondRadio;
    private final RadioButton thirdRadio;
    private final RadioButton fourthRadio;
    private final RadioButton fifthRadio;

    /*
     * 创建循环设置日项点击监听器
     *@param 父Activity 每日检查框 单选按钮 各日检查框
     */
    SettingTimeRepeatFourthClickListener(SettingTimeActivity s, CheckBox ed, RadioButton rbOne, RadioButton rbTwo, RadioButton rbThree, RadioButton rbFour, RadioButton rbFive, CheckBox cbOne, CheckBox cbTwo, CheckBox cbThree, CheckBox cbFour, CheckBox cbFive, CheckBox cbSix) {
        // Parameter order is everyDayBox, five radio buttons, then six day boxes. Mixing up two
        // day boxes or two radio buttons still compiles.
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

    /* 日设置项点击事件
     */
    @Override
    public void onClick(View v) {

        //每日被勾选,交由Activity处理单选按钮
        if(everyDayBox.isChecked()) {
            // Runs after the clicked box has toggled, so isChecked already shows the new state.
            // Only the five radio buttons go to checkOnlyLast.
            SettingTimeActivity.checkOnlyLast(firstRadio, secondRadio, thirdRadio, fourthRadio, fifthRadio);
        }

        //至少需要保持每日或者某些日期被勾选
        else {
            //日检查框都不勾选,每日不勾选的情况
            if(!dayBoxOne.isChecked() && !dayBoxTwo.isChecked() && !dayBoxThree.isChecked() && !dayBoxFour.isChecked() && !dayBoxFive.isChecked() && !dayBoxSix.isChecked()) {
                // setChecked does not fire OnClickListener, so checking everyDayBox here does not
                // call this listener again. The same rule is repeated in the other three
                // SettingTimeRepeat listeners.
                everyDayBox.setChecked(true);
            }
        }
    }

}
