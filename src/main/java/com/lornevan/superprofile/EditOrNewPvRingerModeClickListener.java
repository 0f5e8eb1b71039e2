/*
 * Click handler for the silence check box. Checking it locks both volume bars at zero and saves
 * silent mode. Unchecking it saves normal mode and unlocks the bars.
 */
package com.lornevan.superprofile;

import android.view.View;

//修改与新建情景时声音模式设置监听器
final class EditOrNewPvRingerModeClickListener implements View.OnClickListener {

    //父Activity
    private EditOrNewPvActivity activity;

    EditOrNewPvRingerModeClickListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    /*
     * 监听静音CheckBox,切换音量调节条和图标
     */
    @Override
    public void onClick(View view) {

    	//选择静音模式
    	if(activity.silenceCheck.isChecked()) {
    		activity.ringtoneSeek.setEnabled(false);
    		activity.notiSeek.setEnabled(false);

    		// Both bars are set to 0 and the same 0 is stored under ring_value and noti_value, so
    		// the saved volumes match what the screen shows.
    		activity.ringtoneSeek.setProgress(0);
    		activity.notiSeek.setProgress(0);

    		activity.values.put("ring_value", 0);
    		activity.values.put("noti_value", 0);

    		activity.values.put("ringer_mode", SettingConstants.ringerSilentState);
    		activity.soundImage.setImageBitmap(activity.silentBitmap);
    	} else {
    		// Unchecking only re-enables the bars. They and the stored volumes stay at 0 until the
    		// user moves them.
    		activity.ringtoneSeek.setEnabled(true);
    		activity.notiSeek.setEnabled(true);
    		activity.values.put("ringer_mode", SettingConstants.ringerNormalState);
    		activity.soundImage.setImageBitmap(activity.silentDisBitmap);
    	}
    }

}
