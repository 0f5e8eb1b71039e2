/*
 * Opens a single-choice timeout dialog over setting.timeoutLabels with setting.timeoutIndex
 * checked, and hands the pick to a TimeoutPickListener built around this listener. That listener
 * reads the package-visible setting field.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * 新建页面-自动锁屏时间的监听器
 * 
 * 文件名     ：NewPvTimeoutClickListener.java
 *
 */
final class NewPvTimeoutClickListener implements OnClickListener {
	final NewPvSetting setting;
	
	NewPvTimeoutClickListener(NewPvSetting setting){
		this.setting = setting;
	}
	
	@Override
	public void onClick(View v) {
		// The icon and plain title belong to the default title area, which the custom title view
		// set before show takes over.
		AlertDialog.Builder builder = new AlertDialog.Builder(setting)
		.setTitle(R.string.str_setting_display_timeout)
		.setIcon(R.drawable.add_time)
		.setSingleChoiceItems(setting.timeoutLabels, setting.timeoutIndex, new TimeoutPickListener(this));
		//设置标题样式
		View titleView = LayoutInflater.from(setting).inflate(R.layout.activate_dialog_title_layout, null);
		TextView titleText = (TextView)titleView.findViewById(R.id.title);
		titleText.setText(R.string.str_setting_display_timeout);
		builder.setCustomTitle(titleView);
		builder.show();
	}
	
}
