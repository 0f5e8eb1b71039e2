package com.lornevan.superprofile;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

final class RingtonePickerListener implements View.OnClickListener {
	private NewPvSetting setting;

	RingtonePickerListener(NewPvSetting setting) {
		this.setting = setting;
	}

	/**
	 * Opens the ringtone picker preselected on ring_name, or on none when it is unset. The type is
	 * TYPE_RINGTONE, and request code 5 returns the choice to NewPvSetting.
	 */
	@Override
	public final void onClick(View view) {
		String ringtoneUri = setting.profileValues.getAsString("ring_name");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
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
