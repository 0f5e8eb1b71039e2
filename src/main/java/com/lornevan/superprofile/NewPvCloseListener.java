/*
 * Close button handler that finishes the NewPvSetting screen; profileValues is not passed anywhere
 * here.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 
 * 手机设置-关闭按钮 功能
 * 
 * 文件名     ：NewPvCloseListener.java
 *
 */
final class NewPvCloseListener implements OnClickListener {
	
	private NewPvSetting setting;
	
	NewPvCloseListener (NewPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		// Finishes without calling saveProfile.
		setting.finish();
	}
}
