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
    private final CheckBox everyDayBox;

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
     * 构造函数
     * 创建循环设置点击监听器
     *@param：父Activity 每日检查框 单选按钮 各日检查框
     */
    SettingTimeRepeatThirdClickListener(SettingTimeActivity s, CheckBox ed, RadioButton rbOne, RadioButton rbTwo, RadioButton rbThree, RadioButton rbFour, RadioButton rbFive, CheckBox cbOne, CheckBox cbTwo, CheckBox cbThree, CheckBox cbFour, CheckBox cbFive, CheckBox cbSix) {
        // Parameter order is everyDayBox, five radio buttons, then six day boxes, the same as the
        // other SettingTimeRepeat listeners. Same-type swaps still compile.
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

        //每日被勾选,交由Activity处理单选按钮
        if(everyDayBox.isChecked()) {
            // The checkbox states are read after the click has toggled them. Only the five radio
            // buttons are passed to checkOnlyLast.
            SettingTimeActivity.checkOnlyLast(firstRadio, secondRadio, thirdRadio, fourthRadio, fifthRadio);
        }

        //至少需要保持每日或者某些日期被勾选
        else {
            //日检查框都不勾选,每日不勾选的情况
            if(!dayBoxOne.isChecked() && !dayBoxTwo.isChecked() && !dayBoxThree.isChecked() && !dayBoxFour.isChecked() && !dayBoxFive.isChecked() && !dayBoxSix.isChecked()) {
                // This is the only place here that changes a checkbox. setChecked does not fire
                // OnClickListener, so this listener does not run again. The same rule appears in
                // the other three SettingTimeRepeat listeners.
                everyDayBox.setChecked(true);
            }
        }
    }

}
