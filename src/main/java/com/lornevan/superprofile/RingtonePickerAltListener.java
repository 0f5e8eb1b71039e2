package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

final class RingtonePickerAltListener implements View.OnClickListener {
	private NewPvSetting setting;

	RingtonePickerAltListener(NewPvSetting setting) {
		this.setting = setting;
	}

	/**
	 * Same picker as RingtonePickerListener, with type 1 and request code 5.
	 */
	@Override
	public final void onClick(View paramView) {
		String ringtoneUri = setting.profileValues.getAsString("ring_name");
		Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
		if (ringtoneUri != null) {
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
					Uri.parse(ringtoneUri));
		} else {
			// The Parcelable cast selects the putExtra overload for a null value, marking no
			// existing ringtone.
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
					(Parcelable) null);
		}
		intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
		setting.startActivityForResult(intent, 5);
	}
}
