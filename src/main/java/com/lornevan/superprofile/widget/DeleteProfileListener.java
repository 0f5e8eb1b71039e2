/*
 * Dialog button handler that asks the activity's database to delete one profile by id and then
 * acts on the status code that comes back. The id is used only for the delete call and the name
 * only in the text of the -3 message. A separate Context owns the alert dialogs and sends the
 * broadcast. On success the screen closes through the activity's handler, not through a direct
 * finish.
 */
package com.lornevan.superprofile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lornevan.superprofile.R;
import com.lornevan.superprofile.SettingConstants;

final class DeleteProfileListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final Integer profileId;
	private final String profileName;
	private TableDialogActivity activity;

	DeleteProfileListener(TableDialogActivity activity,
			Integer profileId, Context context, String name) {
		this.activity = activity;
		this.profileId = profileId;
		this.context = context;
		profileName = name;
	}

	/**
	 * 删除情景模式,失败时显示提示,成功时通知小部件刷新
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// -2 and -3 are refusals shown as dialogs, and the screen stays open under them. Any other
		// code counts as success, broadcasts profileInvokeAction, which makes TableProfile redraw
		// every widget, and closes the screen.
		int statusCode = activity.database.deleteProfile(profileId);
		if (statusCode == -2) {
			// The alert is built on the stored context, not on the activity object.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.str_sys_warn);
			builder.setMessage(R.string.str_sys_delete_default_error);
			builder.show();
		} else if (statusCode == -3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.str_sys_prompt);
			// The message is the profile label text, then the name in quotes with a space on each
			// side, then the delete error text; for a profile named Work the middle part is '
			// "Work" '.
			builder
					.setMessage(new StringBuffer().append(
							context.getText(R.string.str_wifi_th_profile))
							.append(" \"" + profileName + "\" ").append(
									context
											.getText(R.string.str_sys_deleteprofile_error))
							.toString());
			builder.show();
		} else {
			context.sendBroadcast(new Intent(
					SettingConstants.profileInvokeAction));
			// Message 1 goes to the activity's handler, so the screen closes when that handler
			// processes it, after this click returns.
			activity.handler.sendEmptyMessage(1);
		}
	}
}
