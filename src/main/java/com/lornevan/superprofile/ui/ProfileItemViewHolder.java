/*
 * Holds the views of one profile list row: the name text and the check, wifi, calendar and time
 * icons.
 */
package com.lornevan.superprofile.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProfileItemViewHolder {

	public TextView nameText;

	public ImageView checkIcon;

	public ImageView wifiIcon;

	public ImageView calendarIcon;

	public ImageView timeIcon;

}
