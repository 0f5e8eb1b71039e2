package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 
 * 手机设置-编辑、保存并返回模式的监听
 * 
 * 文件名     ：EditPvSaveListener.java
 *
 */
final class EditPvSaveListener implements OnClickListener {

	private EditPvSetting setting;
	
	EditPvSaveListener (EditPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		// Saving and leaving the screen are both left to saveProfile.
		EditPvSetting.saveProfile(setting);
	}

}
