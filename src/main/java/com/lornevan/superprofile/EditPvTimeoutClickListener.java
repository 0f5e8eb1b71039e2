/*
 * Opens a single-choice dialog of setting.timeoutLabels with setting.timeoutIndex checked. A
 * ScreenTimeoutChoiceListener built around this listener applies the pick, reaching the screen
 * through the package-visible setting field.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * 手机设置信息项 灭屏时间 更改的时候监听
 * 
 * 文件名     ：EditPvTimeoutClickListener.java
 */
final class EditPvTimeoutClickListener implements OnClickListener {
	final EditPvSetting setting;

	EditPvTimeoutClickListener(EditPvSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		// The plain title set in this chain gives way to the custom title view set just before
		// show, which reuses the same string.
		AlertDialog.Builder builder = new AlertDialog.Builder(setting)
				.setTitle(R.string.str_setting_display_timeout)
				.setSingleChoiceItems(setting.timeoutLabels,
						setting.timeoutIndex, new ScreenTimeoutChoiceListener(
								this));
		//设置标题样式
		View titleView = LayoutInflater.from(setting).inflate(R.layout.activate_dialog_title_layout, null);
		TextView titleText = (TextView)titleView.findViewById(R.id.title);
		titleText.setText(R.string.str_setting_display_timeout);
		builder.setCustomTitle(titleView);
		builder.show();
	}

}
