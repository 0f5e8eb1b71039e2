/*
 * Plain holder for a row's icon, name and state views, kept as a view tag.
 */
package com.lornevan.superprofile.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProfileRowHolder {
	public ImageView icon;
	public TextView nameView;
	public TextView stateView;
}
