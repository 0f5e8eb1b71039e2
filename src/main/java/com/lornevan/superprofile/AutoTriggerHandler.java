/*
 * Handler that locks or unlocks the auto-trigger screen's Wi-Fi, time and calendar check boxes,
 * depending on the code of the message it receives.
 */
package com.lornevan.superprofile;

import android.os.Handler;
import android.os.Message;

final class AutoTriggerHandler extends Handler {
	private AutoTriggerActivity activity;

	AutoTriggerHandler(AutoTriggerActivity activity) {
		this.activity = activity;
	}

	// 处理消息
	@Override
	public final void handleMessage(Message msg) {
		// 消息为1
		super.handleMessage(msg);
		// Code 1 locks the three trigger boxes, and any other code, including 0, unlocks them.
		if (msg.what == 1) {
			// 使所有勾选框不可按
			activity.wifiCheckbox.setClickable(false);
			activity.timeCheckbox.setClickable(false);
			activity.calendarCheckbox.setClickable(false);
		} else {// 其他情况 使所有勾选框可选状态
			activity.wifiCheckbox.setClickable(true);
			activity.timeCheckbox.setClickable(true);
			activity.calendarCheckbox.setClickable(true);
		}
		// The profile box is made clickable after either branch, so this handler never leaves it
		// locked.
		activity.profileCheckbox.setClickable(true);
	}
}
