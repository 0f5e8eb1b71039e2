/*
 * Click handler that opens the system picker for notification sounds on the new profile screen. It
 * preselects the tone stored under noti_name in the screen's profileValues, and the result returns
 * to that screen under request code 6.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

/**
 * 通知铃声选择监听器
 *
 */
final class NewPvNotiRingtoneClickListener implements View.OnClickListener {

    //父Activity
	private NewPvSetting setting;

    NewPvNotiRingtoneClickListener(NewPvSetting setting) {
        this.setting = setting;
    }

    /* 
     * 显示系统铃声列表
     */
    @Override
    public void onClick(View v) {

    	Intent intent;

    	// A null result means no notification tone has been stored for this profile yet.
    	String toneUri = setting.profileValues.getAsString("noti_name");
    	intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

    	//已保存过铃声,默认选中该铃声
    	if (toneUri != null) {
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(toneUri));
    	}

    	//未保存铃声时不指定已选铃声
    	else {
    		// The Parcelable cast picks the right putExtra overload for null; a bare null would be
    		// ambiguous.
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable)null);
    	}

    	// TYPE_NOTIFICATION limits the list to notification sounds; the edit screen's ringtone
    	// pickers use TYPE_RINGTONE instead.
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    	// Request code 6 is different from the 5 used by the edit screen's ringtone pickers.
    	setting.startActivityForResult(intent, 6);
    }

}
