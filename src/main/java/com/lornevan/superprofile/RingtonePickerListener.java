package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

final class RingtonePickerListener implements View.OnClickListener {
	private NewPvSetting setting;

	RingtonePickerListener(NewPvSetting setting) {
		this.setting = setting;
	}

	/**
	 * Opens the ringtone picker preselected on ring_name, or on none when it is unset. Type 1 is
	 * TYPE_RINGTONE, and request code 5 returns the choice to NewPvSetting.
	 */
	@Override
	public final void onClick(View paramView) {
		String ringtoneUri = setting.profileValues.getAsString("ring_name");
		Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
		if (ringtoneUri != null) {
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
					Uri.parse(ringtoneUri));
		} else {
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
					(Parcelable) null);
		}
		intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
		setting.startActivityForResult(intent, 5);
	}
}
