/*
 * Dialog click handler whose onClick does nothing, so pressing its button changes no activity
 * state.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener{
	
	private SettingTimeActivity activity;
	
	EmptyDialogListener(SettingTimeActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
		
	}

}
