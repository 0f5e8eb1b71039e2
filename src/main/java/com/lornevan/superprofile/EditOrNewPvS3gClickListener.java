/*
 * Click handler for the 3G check box. It records s3gOnState or s3gOffState under s3g_state in the
 * activity's values and swaps the network icon.
 */
package com.lornevan.superprofile;

import android.view.View;

/**
 * 新建情景修改3G设置项点击监听器
 * 选中时显示3G图标
 *
 */
final class EditOrNewPvS3gClickListener implements View.OnClickListener {

    //父Activity
    private EditOrNewPvActivity activity;

    EditOrNewPvS3gClickListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    	if(activity.threeGCheck.isChecked()) {
    		activity.values.put("s3g_state", SettingConstants.s3gOnState);

    		activity.networkImage.setImageBitmap(activity.s3gBitmap);
    	} else {
    		activity.values.put("s3g_state", SettingConstants.s3gOffState);
    		// When unchecked, the icon falls back to the general dark network bitmap rather than a
    		// 3G-specific one.
    		activity.networkImage.setImageBitmap(activity.networkDarkBitmap);
    	}
    }

}
