/*
 * Click handler for the 3G check box on the edit screen. It writes s3gOnState or s3gOffState under
 * s3g_state into editedValues and swaps the network icon.
 */
package com.lornevan.superprofile;

import android.view.View;

//修改情景3G设置项点击监听器
final class EditPvS3gClickListener implements View.OnClickListener {

    private EditPvSetting setting;

    EditPvS3gClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
    	if(setting.threeGCheck.isChecked()) {
    		setting.editedValues.put("s3g_state", SettingConstants.s3gOnState);
    		// The checked state shows the 3G icon, and the unchecked state shows the general dark
    		// network icon.
    		setting.networkImage.setImageBitmap(setting.s3gIconBitmap);
    	} else {
    		setting.editedValues.put("s3g_state", SettingConstants.s3gOffState);
    		setting.networkImage.setImageBitmap(setting.networkDarkBitmap);
    	}
    }

}
