/*
 * Same click behaviour as its parent, pointed at another string resource.
 */
package com.lornevan.superprofile;

/**
 * Opens the web site of the About screen with a VIEW intent.
 */
final class WebSiteClickListener extends OnlineHelpClickListener {
	WebSiteClickListener(AboutActivity activity) {
		super(activity, R.string.str_web_site_url);
	}
}
