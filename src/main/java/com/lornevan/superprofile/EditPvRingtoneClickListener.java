/*
 * Click handler that opens the system ringtone picker to choose an incoming-call tone for the
 * profile being edited. It marks the tone saved in originalValues as already chosen and returns
 * the pick with request code 5.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

/**
 * 用于设置情景铃声的设置项点击监听器
 *
 */
final class EditPvRingtoneClickListener implements View.OnClickListener {

    //父Activity
    private EditPvSetting setting;

    EditPvRingtoneClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    /* 
     * 打开系统铃声选择界面
     */
    @Override
    public void onClick(View view) {
    	Intent intent;
    	// The preselected tone comes from originalValues, not editedValues, so the picker opens on
    	// the profile's saved tone.
    	String oldToneUri = setting.originalValues.getAsString("ring_name");

    	//创建铃声选择Intent,TYPE类型为来电铃声
    	intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
    	if (oldToneUri != null) {
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(oldToneUri));
    	} else {
    		// The cast to Parcelable picks the matching putExtra overload; a bare null would be
    		// ambiguous.
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable)null);
    	}
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
    	setting.startActivityForResult(intent, 5);
    }

}
