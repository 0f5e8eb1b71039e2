/*
 * Activates the profile named in TableDialogActivity and closes the dialog. When the app-running
 * flag is set, it first puts the app into manual mode: it clears the last Wi-Fi name, marks the
 * system as not running and stores switch 4 as off. It then sends the two broadcasts before the
 * switch.
 */
package com.lornevan.superprofile.widget;

import android.content.Intent;
import android.view.View;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.core.SwitchPreferences;

final class ModeSwitchListener implements View.OnClickListener {
	private TableDialogActivity activity;

	ModeSwitchListener(TableDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * 激活模式手动/自动设置按钮点击事件监听器
	 */
	@Override
	public final void onClick(View v) {
		// With the app-running flag off, only the profile switch happens and no preference is
		// changed.
		if(!PrefsStore.isAppRunning(activity.context)){
			ProfileManager.getInstance(activity).switchProfile(activity.profileName);
		} else {
			//重置最后无线网络
			PrefsStore.setLastWifiName(activity.context, "");
			// 设置系统为手动模式
			PrefsStore.setSystemRunning(activity.context, false);
			SwitchPreferences.saveSwitchState( activity,
					4, false);
			PrefsStore.setManual(activity.context, true);
			activity.sendBroadcast(new Intent(SettingConstants.stopCancelAllServiceAction));
			
			activity.sendBroadcast(new Intent(SettingConstants.imgDisableAction));
			try {
				// The thread sleeps 500 ms between the broadcasts and the switch. If the sleep is
				// interrupted, only the stack trace is printed and the switch still runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ProfileManager.getInstance(activity).switchProfile(activity.profileName);
		}
		activity.finish();
	}
}
