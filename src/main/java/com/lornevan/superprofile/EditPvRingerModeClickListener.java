/*
 * Click handler for the ringer box on the edit screen. It switches the volume controls and icon
 * between silent and normal and records ringer_mode in editedValues.
 */
package com.lornevan.superprofile;

import android.view.View;

/**
 * 声音模式设置项点击监听器
 * 根据用户是否勾选切换音量控件和声音模式
 *
 */
final class EditPvRingerModeClickListener implements View.OnClickListener {

    private EditPvSetting setting;

    EditPvRingerModeClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
    	//未勾选时设为静音模式
    	if(!setting.silenceCheck.isChecked()) {
    		// The volume controls are disabled and hidden, but no volume value is written, so
    		// earlier ring and notification levels in editedValues stay as they were.
    		setting.disableVolumeControls();
    		setting.setSoundControlsVisible(false);
    		setting.soundImage.setImageBitmap(setting.soundDarkBitmap);
    		setting.editedValues.put("ringer_mode", SettingConstants.ringerSilentState);
    	} else {
    		setting.enableVolumeControls();
    		setting.setSoundControlsVisible(true);
    		setting.soundImage.setImageBitmap(setting.soundIconBitmap);
    		setting.editedValues.put("ringer_mode", SettingConstants.ringerNormalState);
    	}
    }

}
