/*
 * Starts the system ringtone picker for the notification sound of the profile that
 * EditOrNewPvActivity is editing, with the saved sound marked.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

final class NotiRingtonePickerListener implements View.OnClickListener {
	private EditOrNewPvActivity activity;

	NotiRingtonePickerListener(EditOrNewPvActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the picker on noti_name with type TYPE_NOTIFICATION. Request code 6 returns the choice
	 * to EditOrNewPvActivity.
	 */
	@Override
	public final void onClick(View view) {
		// noti_name holds the sound as a URI string, which Uri.parse turns back into a Uri for the
		// picker.
		String ringtoneUri = activity.values.getAsString("noti_name");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// An unset noti_name passes a null existing URI, so no sound is marked, and the Parcelable
		// cast selects the matching putExtra overload.
		if (ringtoneUri != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(ringtoneUri));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					(Parcelable) null);
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		activity.startActivityForResult(intent, 6);
	}
}
