/*
 * A click handler that reads a string resource as a URI each time it is clicked and asks the
 * system to view it; subclasses differ only in the resource id they pass.
 */
package com.lornevan.superprofile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens an address of the About screen (the online help page by default) with a VIEW intent.
 */
class OnlineHelpClickListener implements View.OnClickListener {
	private AboutActivity activity;
	private int urlId;

	OnlineHelpClickListener(AboutActivity activity) {
		this(activity, R.string.str_online_help_url);
	}

	/**
	 * The activity supplies both the string lookup and startActivity.
	 */
	OnlineHelpClickListener(AboutActivity activity, int urlId) {
		this.activity = activity;
		this.urlId = urlId;
	}

	@Override
	public final void onClick(View view) {
		Uri uri = Uri.parse(activity.getString(urlId));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
