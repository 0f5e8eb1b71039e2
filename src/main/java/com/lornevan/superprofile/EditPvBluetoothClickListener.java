/*
 * Click handler for the bluetooth check box on the profile edit screen. It writes the on or off
 * constant under bluetooth_state into the screen's editedValues and switches between the normal
 * and dark bluetooth icons.
 */
package com.lornevan.superprofile;

import android.view.View;

//修改情景蓝牙设置项点击监听器
final class EditPvBluetoothClickListener implements View.OnClickListener {

    //父Activity
    private EditPvSetting setting;

    EditPvBluetoothClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     * 监听蓝牙CheckBox依据用户选择切换蓝牙图标
     */
    @Override
    public void onClick(View view) {
    	if(setting.bluetoothCheck.isChecked()) {
    		// Changes go into editedValues, not originalValues, so the profile's saved state is
    		// left untouched here.
    		setting.editedValues.put("bluetooth_state", SettingConstants.bluetoothOnState);
    		setting.bluetoothImage.setImageBitmap(setting.bluetoothIconBitmap);
    	} else {
    		setting.editedValues.put("bluetooth_state", SettingConstants.bluetoothOffState);
    		setting.bluetoothImage.setImageBitmap(setting.bluetoothDarkBitmap);
    	}
    }

}
