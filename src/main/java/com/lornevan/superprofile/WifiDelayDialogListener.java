/*
 * Click handler for a delay dialog that forwards its WifiActivity, icon array and selected icon to
 * the static setDuration, then closes the dialog it was built for.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * Wifi部分中激活模式的延时选项监听器，以60为延时值并关闭对话框
 * 
 * 文件名 ：WifiDelayDialogListener.java
 *
 */
final class WifiDelayDialogListener implements OnClickListener {
	private WifiActivity activity;
	/**
	 * icons and selectedIcon are passed through unchanged; this class never reads them.
	 */
	private final ImageView[] icons;
	private final ImageView selectedIcon;
	private final AlertDialog dialog;

	WifiDelayDialogListener(WifiActivity activity, ImageView[] icons,
			ImageView selectedIcon, AlertDialog dialog) {
		this.activity = activity;
		this.icons = icons;
		this.selectedIcon = selectedIcon;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// Always passes 60 as the delay. The dialog is dismissed only after setDuration returns.
		WifiActivity.setDuration(activity, icons, selectedIcon, 60);
		dialog.dismiss();
	}

}
