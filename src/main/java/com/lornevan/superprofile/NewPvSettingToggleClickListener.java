/*
 * Click handler that opens or closes the sound settings block on the new profile screen. The open
 * or closed state is kept as a Boolean tag on soundControlImage, and each click flips the tag, the
 * arrow icon and the block's visibility together.
 */
package com.lornevan.superprofile;

import android.view.View;

final class NewPvSettingToggleClickListener implements View.OnClickListener {

    private NewPvSetting setting;

    NewPvSettingToggleClickListener(NewPvSetting setting) {
        this.setting = setting;
    }

    /**
     * The tag must be set to a Boolean before any click, because unboxing a null tag would throw
     * NullPointerException.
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
