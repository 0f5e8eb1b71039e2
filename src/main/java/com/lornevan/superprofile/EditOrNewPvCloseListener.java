/*
 * Click handler that simply finishes the EditOrNewPvActivity it was built with.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 
 * EditOrNewPvActivity的关闭按钮 监听器
 * 
 * 文件名     ：EditOrNewPvCloseListener.java
 *
 */
final class EditOrNewPvCloseListener implements OnClickListener {
	private EditOrNewPvActivity activity;

	EditOrNewPvCloseListener (EditOrNewPvActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Finishes without calling saveProfile.
		activity.finish();
	}
	
}
