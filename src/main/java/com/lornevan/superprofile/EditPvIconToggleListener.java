/*
 * Shows or hides soundHideLayout. The expanded state is stored as a Boolean tag on
 * soundControlImage, and the image switches between the collapse and expand arrow bitmaps.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 手机设置信息项 声音扬声器的图标和选择按钮 监听器
 * 
 * 文件名     ：EditPvIconToggleListener.java
 *
 */
final class EditPvIconToggleListener implements OnClickListener {

	private EditPvSetting setting;
	
	EditPvIconToggleListener (EditPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {

		// The tag is unboxed directly, so it must hold a Boolean before the first click; unlike
		// the EditOrNewPv listener, a null tag is not read as collapsed.
		boolean expanded = (Boolean) (setting.soundControlImage.getTag());
		if (expanded) {
			setting.soundControlImage.setImageBitmap(setting.collapseArrowBitmap); // 向左的三角箭头
			setting.soundHideLayout.setVisibility(View.GONE);
			setting.soundControlImage.setTag(false); // 设置当前显示不可见
		} else {
			setting.soundControlImage.setImageBitmap(setting.expandArrowBitmap); // 向下的三角形
			setting.soundHideLayout.setVisibility(View.VISIBLE);
			setting.soundControlImage.setTag(true); // 设置当前可见
		}
		
	}
}
