/*
 * Click listener that closes the PublicDialog it was built with.
 */
package com.lornevan.superprofile;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	private final PublicDialog dialog;

	DismissDialogListener(MainActivity main, PublicDialog dialog) {
		this.main = main;
		this.dialog = dialog;
	}

	private MainActivity main;

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
