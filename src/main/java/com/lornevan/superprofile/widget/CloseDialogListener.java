/*
 * Click handler that does nothing but finish the TableDialogActivity it was given, which closes
 * the dialog.
 */
package com.lornevan.superprofile.widget;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
	private TableDialogActivity activity;

	CloseDialogListener(TableDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
