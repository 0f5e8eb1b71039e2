/*
 * Toggles the sound section open or closed. The current state is kept as a Boolean tag on
 * soundControlImage, and the arrow bitmap is swapped to match.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * EditOrNewPvActivity手机设置项 声音扬声器配置 展开按钮监听器
 * 
 * 文件名 ：EditOrNewPvExpandListener.java
 *
 */
final class EditOrNewPvExpandListener implements OnClickListener {
	private EditOrNewPvActivity activity;

	EditOrNewPvExpandListener(EditOrNewPvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// A missing tag counts as collapsed, so the first click expands the section.
		Boolean expanded = (Boolean) (activity.soundControlImage.getTag());
		// The tag, image and visibility change together; other code that writes this tag must keep
		// them in step.
		if (expanded != null && expanded) {
			activity.soundControlImage.setImageBitmap(activity.arrowVBitmap); // 向左的三角箭头
			activity.soundHideLayout.setVisibility(View.GONE);
			activity.soundControlImage.setTag(false); // 设置当前显示不可见
		} else {
			activity.soundControlImage.setImageBitmap(activity.arrowTBitmap); // 向下的三角形
			activity.soundHideLayout.setVisibility(View.VISIBLE);
			activity.soundControlImage.setTag(true); // 设置当前可见
		}

	}

}
