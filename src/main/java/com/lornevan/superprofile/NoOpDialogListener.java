/*
 * Dialog click listener that takes no action, whichever button value it is given.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	NoOpDialogListener(SettingTimeActivity activity) {
		this.activity = activity;
	}
	private SettingTimeActivity activity;

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
