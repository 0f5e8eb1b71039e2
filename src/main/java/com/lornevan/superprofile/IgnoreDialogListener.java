/*
 * Dialog click handler with an empty onClick, so confirming through it leaves every setting
 * unchanged.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener{

	private SettingTimeActivity activity;
	
	IgnoreDialogListener(SettingTimeActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
		
	}

}
