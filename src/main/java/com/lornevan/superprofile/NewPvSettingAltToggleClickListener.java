/*
 * Toggle for the sound section on the new profile screen. soundControlImage's Boolean tag records
 * whether the section is open, and each click flips that tag, the section's visibility and the
 * arrow icon together.
 */
package com.lornevan.superprofile;

import android.view.View;

/**
 * 用于控制声音设置布局的显示和隐藏
 *
 */
final class NewPvSettingAltToggleClickListener implements View.OnClickListener {

    private NewPvSetting setting;

    NewPvSettingAltToggleClickListener(NewPvSetting setting) {
        this.setting = setting;
    }

    /**
     * The tag must already hold a Boolean before the first click, because unboxing a null tag
     * throws NullPointerException.
     */
    @Override
    public void onClick(View view) {

        //获取声音设置布局状态标记
        boolean expanded = (Boolean)(setting.soundControlImage.getTag());

        //声音设置布局为隐藏状态
        if (!expanded) {

            //视图图标为水平方向箭头
            setting.soundControlImage.setImageBitmap(setting.arrowHorizontalBitmap);

            //显示声音设置布局
            setting.soundHideLayout.setVisibility(View.VISIBLE);

            //设置布局为显示状态
            setting.soundControlImage.setTag(Boolean.valueOf(true));
        }

        //声音设置布局为显示状态
        else {

            //视图图标为垂直方向箭头
            setting.soundControlImage.setImageBitmap(setting.arrowVerticalBitmap);

            //隐藏声音设置布局
            setting.soundHideLayout.setVisibility(View.GONE);

            //设置布局为隐藏状态
            setting.soundControlImage.setTag(Boolean.valueOf(false));
        }
    }

}
