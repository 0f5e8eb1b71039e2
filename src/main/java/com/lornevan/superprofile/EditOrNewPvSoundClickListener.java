package com.lornevan.superprofile;

import android.view.View;

/**
 * 声音设置项点击监听器
 * 控制声音设置布局的显示与隐藏
 * 通过图标的标记状态切换声音设置的启用状态
 *
 */
final class EditOrNewPvSoundClickListener implements View.OnClickListener {

    //父Activity
    private EditOrNewPvActivity activity;

    /**
     * Switches the sound section between off and on. The R.id.tag_key tag on soundSectionImage decides
     * which way it goes. Only SettingConstants.soundOffState (3) counts as off, so null, 0 or any other
     * value counts as on, and the click turns the section off. Turning it back on reopens the
     * section only if soundControlImage's Boolean tag is true. It stores tag 0 but saves
     * soundOnState (1) under sound_state. activity.currentTag is overwritten on every click.
     */
    EditOrNewPvSoundClickListener(EditOrNewPvActivity host) {
        activity = host;
    }

    /* 
     *通过显示隐藏声音设置项切换声音设置状态
     */
    @Override
    public void onClick(View view) {

        //获取声音设置状态标记
        activity.currentTag = (Integer)activity.soundSectionImage.getTag(R.id.tag_key);

        //当前未标记为关闭状态,切换为关闭
        if ((activity.currentTag == null || !SettingConstants.soundOffState.equals(activity.currentTag))) {

            //隐藏声音设置项布局
            activity.soundHideLayout.setVisibility(View.GONE);

            //禁止控制显示项点击功能
            activity.soundControlRow.setEnabled(false);

            //设置声音设置状态标记
            activity.soundSectionImage.setTag(R.id.tag_key, SettingConstants.soundOffState);

            //显示未启用声音设置图标
            activity.soundSectionImage.setImageBitmap(activity.soundNotChangeBitmap);

            //设置为隐藏声音设置项样式
            activity.soundControlImage.setVisibility(View.GONE);

            //显示图标占位控件
            activity.soundIgnore.setVisibility(View.VISIBLE);

            //保存声音设置关闭状态
            activity.values.put("sound_state", SettingConstants.soundOffState);
        }

        //当前为关闭状态,切换为启用
        else {

            //判断图标点击状态
            if((Boolean)activity.soundControlImage.getTag()) {
                //显示声音设置项布局
                activity.soundHideLayout.setVisibility(View.VISIBLE);

                //设置为显示声音设置项样式
                activity.soundControlImage.setImageBitmap(activity.arrowTBitmap);

                //显示已启用声音设置图标
                activity.soundSectionImage.setImageBitmap(activity.soundBitmap);
            }
            else {
                //隐藏声音设置项布局
                activity.soundHideLayout.setVisibility(View.GONE);

                //设置为隐藏声音设置项样式
                activity.soundControlImage.setImageBitmap(activity.arrowVBitmap);

                //显示已启用声音设置图标
                activity.soundSectionImage.setImageBitmap(activity.soundBitmap);
            }

            //启用控制显示项点击功能
            activity.soundControlRow.setEnabled(true);

            //设置声音设置状态标记
            activity.soundSectionImage.setTag(R.id.tag_key, Integer.valueOf(0));

            //设置显示控件为可见
            activity.soundControlImage.setVisibility(View.VISIBLE);

            //占位控件为不可见
            activity.soundIgnore.setVisibility(View.GONE);

            //保存声音设置启用状态
            activity.values.put("sound_state", SettingConstants.soundOnState);
        }
    }

}
