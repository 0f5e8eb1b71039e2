package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

/**
 * 选择铃声监听器
 *
 */
final class EditPvRingtoneAltClickListener implements View.OnClickListener {

    private EditPvSetting setting;

    EditPvRingtoneAltClickListener(EditPvSetting s) {
        setting = s;
    }

    /* 
     * 开启铃声列表供用户选择铃声
     */
    @Override
    public void onClick(View view) {

    	Intent localIntent;

    	//获取当前保存的铃声Uri
    	String oldToneUri = setting.originalValues.getAsString("ring_name");

    	//创建铃声选择Intent,TYPE类型为来电铃声
    	localIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

    	if (oldToneUri != null) {
    		localIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(oldToneUri));
    	} else {
    		localIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable)null);
    	}
    	localIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
    	// Request code 5 is shared with EditPvRingtoneClickListener, so both results arrive under
    	// the same code.
    	setting.startActivityForResult(localIntent, 5);
    }

}
