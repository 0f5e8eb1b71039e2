/*
 * Handles a pick in a profile list dialog. The chosen name becomes activity.pendingProfile and its
 * position marks the adapter selection. The button then shows the name, which is committed as the
 * default profile in KeepAppRunService.preferences before the dialog closes.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.List;

final class SettingItemClickListener implements OnItemClickListener {

	private SettingActivity activity;
	private final List list;
	private final Button button;
	private final AlertDialog dialog;

	SettingItemClickListener(SettingActivity activity, List list,
			Button button, AlertDialog dialog) {
		this.activity = activity;
		this.list = list;
		this.button = button;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The raw List is cast per item, so every entry must be a String.
		activity.pendingProfile = (String) list.get(position);
		activity.profileAdapter.selectedPosition = position; // 记录选中的位置
		button.setText(activity.pendingProfile);
		// The preference is written on every pick, before the dialog is dismissed.
		KeepAppRunService.preferences.edit()
				.putString(SettingConstants.defaultProfileKey, activity.pendingProfile)
				.commit();
		dialog.dismiss();
	}

}
