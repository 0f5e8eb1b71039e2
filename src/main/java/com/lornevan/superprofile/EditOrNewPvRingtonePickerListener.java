/*
 * Opens the system ringtone picker for TYPE_RINGTONE and preselects the URI stored under ring_name
 * in activity.values. The pick comes back to the activity's result callback with request code 5.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * EditOrNewPvActivity手机设置项 铃声配置 铃声选择按钮 内容改变的监听器
 * 
 * 文件名     ：EditOrNewPvRingtonePickerListener.java
 *
 */
final class EditOrNewPvRingtonePickerListener implements OnClickListener {
	private EditOrNewPvActivity activity;

	EditOrNewPvRingtonePickerListener(EditOrNewPvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String defaultUri = activity.values
				.getAsString("ring_name");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// Uri.parse is only called on a non-null string; otherwise the existing-URI extra is still
		// added, set to null.
		if (null != defaultUri) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(defaultUri));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					(Uri) null);
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_RINGTONE);
		// Request code 5 is how the activity's result handling tells this pick apart from others.
		activity.startActivityForResult(intent, 5);
	}

}
