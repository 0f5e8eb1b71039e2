/*
 * Keeps the parent's click behaviour and changes only the string resource that holds the address.
 */
package com.lornevan.superprofile;

/**
 * Opens the support mail address of the About screen with a VIEW intent.
 */
final class SupportClickListener extends OnlineHelpClickListener {
	SupportClickListener(AboutActivity activity) {
		super(activity, R.string.str_support_url);
	}
}
