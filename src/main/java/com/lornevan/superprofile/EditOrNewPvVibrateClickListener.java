/*
 * Click handler for the vibrate check box on the edit-or-new screen. It saves vibrateOnState or
 * vibrateOffState under vibrate_state in the shared values and switches between the bright and
 * dark vibrate icons.
 */
package com.lornevan.superprofile;

import android.view.View;

//修改与新建情景震动项设置监听器
final class EditOrNewPvVibrateClickListener implements View.OnClickListener {

    //父Activity
    private EditOrNewPvActivity activity;

    EditOrNewPvVibrateClickListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    	// The box has already toggled, so this reads the new choice.
    	if(activity.vibrateCheck.isChecked()) {
    		activity.values.put("vibrate_state", SettingConstants.vibrateOnState);
    		activity.vibrateImage.setImageBitmap(activity.vibrateBrightBitmap);
    	} else {
    		activity.values.put("vibrate_state", SettingConstants.vibrateOffState);
    		activity.vibrateImage.setImageBitmap(activity.vibrateDarkBitmap);
    	}
    }

}
