/*
 * Handles the confirming click of a delete dialog by deleting one profile through ProfileDatabase2
 * and choosing a reaction from the returned code. Codes -2 and -3 each open a new alert and leave
 * the BottomButtonActivity open. Any other code sends two broadcasts and finishes the activity.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lornevan.superprofile.database.ProfileDatabase2;

/**
 * 删除对话框的监听器
 * 
 * 文件名     ：DeleteProfileDialogListener.java
 *
 */
final class DeleteProfileDialogListener implements DialogInterface.OnClickListener {
	private BottomButtonActivity activity;
	private final ProfileDatabase2 profileDb;
	private final Integer profileId;
	private final Context context;
	private final String profileName;

	DeleteProfileDialogListener (BottomButtonActivity activity, ProfileDatabase2 profileDb, Integer profileId,
			Context context, String profileName){
		this.activity = activity;
		this.profileDb = profileDb;
		this.profileId = profileId;
		this.context = context;
		this.profileName = profileName;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void onClick(DialogInterface dialog, int which) {
		// 删除模式，根据返回值提示结果
		int result = profileDb.deleteProfile(profileId);
		// -2 shows a warning with a fixed message and no profile name.
		if (result == -2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.str_sys_warn);
			builder.setMessage(R.string.str_sys_delete_default_error);
			builder.show();
		} else if (result == -3) { // 删除警告
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.str_sys_prompt);
			// The message is the profile label, then the name in quotes with a space on each side,
			// then the error text; for a profile named Home it reads label + " \"Home\" " + error.
			String message = new StringBuffer()
					.append(context.getText(R.string.str_wifi_th_profile))
					.append(" \"" + profileName + "\" ")
					.append(context.getText(R.string.str_sys_deleteprofile_error))
					.toString();
			builder.setMessage(message);
			builder.show();
		} else {
			// Every result other than -2 and -3 lands here; both broadcasts are sent before the
			// activity is finished.
			Intent intent = new Intent(ProfileActivity.REFRESH_ACTION);
			context.sendBroadcast(intent);
			context.sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
			activity.finish();
		}
	}
	
}
