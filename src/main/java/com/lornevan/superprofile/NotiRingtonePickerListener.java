package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

final class NotiRingtonePickerListener implements View.OnClickListener {
	private EditOrNewPvActivity activity;

	NotiRingtonePickerListener(EditOrNewPvActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the picker on noti_name. Type 2 is TYPE_NOTIFICATION, and request code 6 returns the
	 * choice to EditOrNewPvActivity.
	 */
	@Override
	public final void onClick(View paramView) {
		String ringtoneUri = activity.values.getAsString("noti_name");
		Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
		if (ringtoneUri != null) {
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
					Uri.parse(ringtoneUri));
		} else {
			// The Parcelable cast selects the putExtra overload for a null value.
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
					(Parcelable) null);
		}
		intent.putExtra("android.intent.extra.ringtone.TYPE", 2);
		activity.startActivityForResult(intent, 6);
	}
}
