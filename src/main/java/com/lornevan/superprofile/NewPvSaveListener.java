package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 
 * 手机设置-保存并返回按钮 功能
 * 
 * 文件名     ：NewPvSaveListener.java
 *
 */
final class NewPvSaveListener implements OnClickListener {
	
	private NewPvSetting setting;
	
	NewPvSaveListener (NewPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		// Saving and leaving the screen are both left to saveProfile.
		NewPvSetting.saveProfile(setting);
	}
}
