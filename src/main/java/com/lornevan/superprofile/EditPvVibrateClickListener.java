/*
 * Click handler for the vibrate check box on the edit screen. It records vibrateOnState or
 * vibrateOffState under vibrate_state in editedValues and shows the bright or dark vibrate icon.
 */
package com.lornevan.superprofile;

import android.view.View;

/**
 * 震动设置项点击监听器
 * 根据用户是否勾选切换震动状态和图标
 *
 */
final class EditPvVibrateClickListener implements View.OnClickListener {

    private EditPvSetting setting;

    EditPvVibrateClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
    	// The box has already toggled when onClick runs, so this reads the new choice.
    	if(setting.vibrateCheck.isChecked()) {
    		setting.editedValues.put("vibrate_state", SettingConstants.vibrateOnState);
    		setting.vibrateImage.setImageBitmap(setting.vibrateBrightBitmap);
    	} else {
    		setting.editedValues.put("vibrate_state", SettingConstants.vibrateOffState);
    		setting.vibrateImage.setImageBitmap(setting.vibrateDarkBitmap);
    	}
    }

}
