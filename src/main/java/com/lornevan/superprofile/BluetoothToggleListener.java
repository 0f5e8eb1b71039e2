/*
 * Keeps the profile's bluetooth_state value and the bluetooth icon in step with the bluetooth
 * check box on each click.
 */
package com.lornevan.superprofile;

import android.view.View;

final class BluetoothToggleListener implements View.OnClickListener {
	private NewPvSetting setting;

	BluetoothToggleListener(NewPvSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View view) {
		// The check box has already toggled when onClick runs, so isChecked gives the new state to
		// store.
		if (setting.bluetoothCheck.isChecked()) {// 蓝牙状态的勾选框选中
			setting.profileValues.put("bluetooth_state",
					SettingConstants.bluetoothOnState);
			setting.bluetoothImage.setImageBitmap(setting.bluetoothBitmap);
		} else {
			setting.profileValues.put("bluetooth_state",
					SettingConstants.bluetoothOffState);
			setting.bluetoothImage.setImageBitmap(setting.bluetoothDarkBitmap);
		}
	}
}
