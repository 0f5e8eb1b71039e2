/*
 * Opens the system picker with TYPE_NOTIFICATION, preselects noti_name from originalValues, and
 * expects the result under request code 6. The steps match EditPvNotiRingtoneListener one for one.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 手机设置信息项 通知铃声选择按钮 内容改变的监听器
 * 
 * 文件名     ：EditPvRingtonePickerListener.java
 *
 */
final class EditPvRingtonePickerListener implements OnClickListener {

	private EditPvSetting setting;
	
	EditPvRingtonePickerListener (EditPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		String defaultUri = setting.originalValues.getAsString("noti_name");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// Uri.parse is only called on a non-null string; otherwise the existing-URI extra is still
		// set, to null.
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
