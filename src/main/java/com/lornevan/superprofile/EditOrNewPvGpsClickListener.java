/*
 * Click handler for the GPS check box when a profile is edited or created. It maps the checked
 * state to gpsOnState or gpsOffState under gps_state and shows the bright or dark GPS icon.
 */
package com.lornevan.superprofile;

import android.view.View;

//修改与新建情景时GPS选择框监听器
final class EditOrNewPvGpsClickListener implements View.OnClickListener {

    //父Activity
    private EditOrNewPvActivity activity;

    EditOrNewPvGpsClickListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    /* 
     * 根据勾选状态保存GPS设置并切换图标
     */
    @Override
    public void onClick(View view) {
    	// The box has already toggled when onClick runs, so this reads the state the user just
    	// chose.
    	if(activity.gpsCheck.isChecked()) {
    		activity.values.put("gps_state", SettingConstants.gpsOnState);
    		activity.gpsImage.setImageBitmap(activity.gpsBitmap);
    	} else {
    		activity.values.put("gps_state", SettingConstants.gpsOffState);
    		activity.gpsImage.setImageBitmap(activity.gpsDarkBitmap);
    	}
    }

}
