package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the web site of the About screen with a VIEW intent.
 */
final class WebSiteClickListener implements View.OnClickListener {
	private AboutActivity activity;

	WebSiteClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		Uri uri = Uri.parse(activity.getString(R.string.str_web_site_url));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
