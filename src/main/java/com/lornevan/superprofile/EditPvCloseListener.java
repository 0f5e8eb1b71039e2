/*
 * Close handler that finishes the EditPvSetting screen; neither value map is touched here.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 手机设置-关闭的监听
 * 
 * 文件名     ：EditPvCloseListener.java
 *
 */
final class EditPvCloseListener implements OnClickListener {

	private EditPvSetting setting;
	
	EditPvCloseListener (EditPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		// Finishes without calling saveProfile.
		setting.finish();
	}
}
