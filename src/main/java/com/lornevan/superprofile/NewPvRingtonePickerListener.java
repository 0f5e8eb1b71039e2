/*
 * Opens the system notification sound picker and preselects noti_name from setting.profileValues.
 * The pick returns to NewPvSetting under request code 6.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 
 * 手机设置-通知铃声选择按钮的监听器
 * 
 * 文件名     ：NewPvRingtonePickerListener.java
 *
 */
final class NewPvRingtonePickerListener implements OnClickListener {

	private NewPvSetting setting;
	
	NewPvRingtonePickerListener (NewPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		String defaultUri = setting.profileValues.getAsString("noti_name");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// Uri.parse is only called on a non-null string; otherwise the existing-URI extra is still
		// added, set to null.
		if (defaultUri != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(defaultUri));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					(Uri) null);
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		setting.startActivityForResult(intent, 6);// 6代表通知铃声的请求码
	}

}
