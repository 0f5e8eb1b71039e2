/*
 * Click handler for the bluetooth check box on the edit-or-new profile screen. It stores the on or
 * off constant under bluetooth_state in the activity's shared values map and swaps the icon to
 * match.
 */
package com.lornevan.superprofile;

import android.view.View;

/**
 * 蓝牙设置项点击监听器
 * 根据用户是否勾选蓝牙切换蓝牙图标
 *
 */
final class EditOrNewPvBluetoothClickListener implements View.OnClickListener {

    //父Activity
    private EditOrNewPvActivity activity;

    EditOrNewPvBluetoothClickListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    //监听蓝牙CheckBox依据用户选择切换蓝牙图标
    @Override
    public void onClick(View view) {
    	// A CheckBox toggles before onClick runs, so isChecked already gives the new state.
    	if(activity.bluetoothCheck.isChecked()) {
    		activity.values.put("bluetooth_state", SettingConstants.bluetoothOnState);
    		activity.bluetoothImage.setImageBitmap(activity.bluetoothBitmap);
    	} else {
    		activity.values.put("bluetooth_state", SettingConstants.bluetoothOffState);
    		activity.bluetoothImage.setImageBitmap(activity.bluetoothDarkBitmap);
    	}
    }

}
