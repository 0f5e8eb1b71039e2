package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the support mail address of the About screen with a VIEW intent.
 */
final class SupportClickListener implements View.OnClickListener {
	private AboutActivity activity;

	SupportClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		Uri uri = Uri.parse(activity.getString(R.string.str_support_url));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
