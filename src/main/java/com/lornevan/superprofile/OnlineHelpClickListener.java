package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the online help page of the About screen with a VIEW intent.
 */
final class OnlineHelpClickListener implements View.OnClickListener {
	private AboutActivity activity;

	OnlineHelpClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		Uri uri = Uri.parse(activity.getString(R.string.str_online_help_url));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
