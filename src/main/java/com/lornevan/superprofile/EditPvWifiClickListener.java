/*
 * Click handler for the Wi-Fi check box on the edit screen. It stores wifiOnState or wifiOffState
 * under wifi_state in editedValues and switches between the enabled and disabled Wi-Fi icons.
 */
package com.lornevan.superprofile;

import android.view.View;

/**
 * WIFI开关点击监听器
 * 用于记录WIFI设置状态并切换图标
 *
 */
final class EditPvWifiClickListener implements View.OnClickListener {

    //父Activity
    private EditPvSetting setting;

    EditPvWifiClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
    	// The box has already toggled, so isChecked gives the new choice.
    	if(setting.wifiCheck.isChecked()) {
    		setting.editedValues.put("wifi_state", SettingConstants.wifiOnState);
    		setting.wifiImage.setImageBitmap(setting.wifiEnableBitmap);

    	} else {
    		setting.editedValues.put("wifi_state", SettingConstants.wifiOffState);
    		setting.wifiImage.setImageBitmap(setting.wifiDisableBitmap);
    	}
    }

}
