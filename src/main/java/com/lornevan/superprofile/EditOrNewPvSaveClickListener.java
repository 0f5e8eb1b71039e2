package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 确认按钮，保存并退出
 * 
 * 文件名     ：EditOrNewPvSaveClickListener.java
 *
 */
final class EditOrNewPvSaveClickListener implements OnClickListener {

	private EditOrNewPvActivity activity;

	EditOrNewPvSaveClickListener (EditOrNewPvActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// The activity is passed to its own saveProfile as the argument.
		activity.saveProfile(activity);
	}
	
}
