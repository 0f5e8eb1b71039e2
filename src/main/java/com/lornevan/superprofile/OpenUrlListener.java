/*
 * Opens the main activity's rate link in a viewer when one is set, then closes the dialog.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlListener implements View.OnClickListener {
	OpenUrlListener(MainActivity main, PublicDialog dialog) {
		this.main = main;
		this.dialog = dialog;
	}

	private MainActivity main;
	private final PublicDialog dialog;

	@Override
	public final void onClick(View view) {
		// A null rateText skips the launch, but the dialog is still dismissed.
		if (main.rateText != null) {
			Uri rateUri = Uri.parse(main.rateText);
			Intent intent = new Intent(Intent.ACTION_VIEW, rateUri);
			main.startActivity(intent);
		}
		dialog.dismiss();

	}
}
