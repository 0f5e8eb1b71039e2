/*
 * Applies a pick from the EditPv timeout dialog by updating the selected index, the shown label
 * and screen_timeout in editedValues, then closing the dialog.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

/**
 * EditPvTimeoutClickListener弹出的对话框中各个item的监听器
 * 
 * 文件名     ：ScreenTimeoutChoiceListener.java
 *
 */
final class ScreenTimeoutChoiceListener implements DialogInterface.OnClickListener {
	private EditPvTimeoutClickListener owner;
	
	ScreenTimeoutChoiceListener(EditPvTimeoutClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Negative which values are DialogInterface button ids, not list positions, and are
		// ignored. For example, which 2 shows timeoutLabels[2] and stores timeoutValues[2], so the
		// two arrays must stay index-aligned.
		if (which >= 0)
		{
			owner.setting.timeoutIndex = which;
			owner.setting.timeoutText.setText(owner.setting.timeoutLabels[owner.setting.timeoutIndex]);
			owner.setting.editedValues.put("screen_timeout", Integer
					.valueOf(owner.setting.timeoutValues[owner.setting.timeoutIndex]));
			dialog.dismiss();
		}
	}

}
