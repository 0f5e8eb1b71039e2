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
	private final ImageView[] views;
	private final ImageView view;
	private final AlertDialog dialog;

	WifiDelayDialogListener(WifiActivity activity, ImageView[] views,
			ImageView view, AlertDialog dialog) {
		this.activity = activity;
		this.views = views;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// Always passes 60 as the delay. The dialog is dismissed only after setDuration returns.
		WifiActivity.setDuration(activity, views, view, 60);
		dialog.dismiss();
	}

}
