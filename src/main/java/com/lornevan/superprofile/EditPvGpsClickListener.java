/*
 * Click handler for the GPS check box on the edit screen. It writes gpsOnState or gpsOffState
 * under gps_state into editedValues and shows the bright or dark icon.
 */
package com.lornevan.superprofile;

import android.view.View;

/**
 * GPS设置项点击监听器
 * 根据用户是否勾选切换开启和关闭状态
 *
 */
final class EditPvGpsClickListener implements View.OnClickListener {

    /**
     * The edit screen whose check box, icon and editedValues this handler reads and writes.
     */
    private EditPvSetting setting;

    EditPvGpsClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
    	if(setting.gpsCheck.isChecked()) {
    		setting.editedValues.put("gps_state", SettingConstants.gpsOnState);
    		setting.gpsImage.setImageBitmap(setting.gpsBitmap);
    	} else {
    		setting.editedValues.put("gps_state", SettingConstants.gpsOffState);
    		setting.gpsImage.setImageBitmap(setting.gpsDarkBitmap);
    	}
    }

}
