/*
 * Click handler for the auto-brightness check box. It shows or hides the manual brightness bar and
 * records the matching auto state in the activity's shared values map.
 */
package com.lornevan.superprofile;

import android.view.View;

//修改与新建情景通用自动调节亮度监听器
final class EditOrNewPvBrightnessAutoClickListener implements View.OnClickListener {

    //父Activity
    private EditOrNewPvActivity activity;

    EditOrNewPvBrightnessAutoClickListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //勾选自动调节,亮度调节条设置不可见
        if(activity.autoBrightnessCheck.isChecked()) {
            activity.brightSeek.setVisibility(View.GONE);
            // Only the automatic flag is written; any manual brightness value already in values is
            // left as it is.
            activity.values.put("screen_brightness_automatic_state", SettingConstants.brightnessAutoOnState);
        }
        else {
            activity.brightSeek.setVisibility(View.VISIBLE);
            // VISIBLE brings the bar back with the progress it had before it was hidden.
            activity.values.put("screen_brightness_automatic_state", SettingConstants.brightnessAutoOffState);
        }
    }

}
