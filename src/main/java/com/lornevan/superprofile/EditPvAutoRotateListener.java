/*
 * Mirrors the state of autoRotationCheck into setting.editedValues as auto_rotation_state: 1 when
 * checked, 0 otherwise.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 手机设置信息项 自动旋转屏幕 点选的监听器
 * 
 * 文件名     ：EditPvAutoRotateListener.java
 *
 */
final class EditPvAutoRotateListener implements OnClickListener {

	private EditPvSetting setting;
	
	EditPvAutoRotateListener (EditPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		// Each click overwrites the entry, so only the state at the last click counts.
		if (setting.autoRotationCheck.isChecked()) {
			setting.editedValues.put("auto_rotation_state", Integer
					.valueOf(1));
		} else {
			setting.editedValues.put("auto_rotation_state", Integer
					.valueOf(0));
		}
	}
}
