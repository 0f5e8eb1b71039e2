/*
 * Click handler that opens the system ringtone picker for incoming-call tones. It preselects the
 * tone saved under ring_name in the edit screen's originalValues, and the pick returns to that
 * screen with request code 5.
 */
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

    EditPvRingtoneAltClickListener(EditPvSetting setting) {
        this.setting = setting;
    }

    /* 
     * 开启铃声列表供用户选择铃声
     */
    @Override
    public void onClick(View view) {

    	Intent intent;

    	//获取当前保存的铃声Uri
    	String oldToneUri = setting.originalValues.getAsString("ring_name");

    	//创建铃声选择Intent,TYPE类型为来电铃声
    	intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

    	// The (Parcelable) cast on null selects the putExtra(String, Parcelable) overload; without
    	// the cast, a bare null would match several overloads and not compile.
    	if (oldToneUri != null) {
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(oldToneUri));
    	} else {
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable)null);
    	}
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
    	// The chosen tone comes back through the edit screen's onActivityResult with request code
    	// 5.
    	setting.startActivityForResult(intent, 5);
    }

}
