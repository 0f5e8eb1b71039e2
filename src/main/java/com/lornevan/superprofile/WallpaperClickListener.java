/*
 * One click sends a request to pick an image and starts it for a result, so the answer reaches the
 * screen that owns this listener. The crop, aspect, size and return-data extras are requests to
 * the picking app, and that app decides whether it honours them.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Wallpaper image click on the three profile screens: starts an image pick that crops the picture
 * and returns it as a Bitmap in the "data" extra, under NewPvSetting.wallpaperRequestCode. The
 * screen's onActivityResult keeps the picture.
 */
final class WallpaperClickListener implements View.OnClickListener {
	private Activity activity;

	WallpaperClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1 by 1 asks for a square crop box, and outputX and outputY then ask for 240
		// pixels on each side.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, NewPvSetting.wallpaperRequestCode);
	}
}
