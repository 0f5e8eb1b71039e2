/*
 * Starts the system ringtone picker for the ring tone of the profile on the NewPvSetting screen,
 * with the saved tone marked.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

final class RingtonePickerAltListener implements View.OnClickListener {
	private NewPvSetting setting;

	RingtonePickerAltListener(NewPvSetting setting) {
		this.setting = setting;
	}

	/**
	 * Same picker as RingtonePickerListener, with type TYPE_RINGTONE and request code 5.
	 */
	@Override
	public final void onClick(View view) {
		// ring_name holds the tone as a URI string, or null when no tone has been chosen.
		String ringtoneUri = setting.profileValues.getAsString("ring_name");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// A null existing URI opens the picker with no tone marked, and the Parcelable cast
		// selects the matching putExtra overload.
		if (ringtoneUri != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(ringtoneUri));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					(Parcelable) null);
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_RINGTONE);
		setting.startActivityForResult(intent, 5);
	}
}
