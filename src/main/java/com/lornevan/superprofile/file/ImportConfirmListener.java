package com.lornevan.superprofile.file;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.core.PrefsStore;

import java.util.List;

/**
 * Confirm-button handler that imports profiles using the activity's current importMode and Wi-Fi entries.
 */
final class ImportConfirmListener implements DialogInterface.OnClickListener {
    final FileImportActivity activity;
    private final List profileList;

    ImportConfirmListener(FileImportActivity activity, List profileList) {
        this.activity = activity;
        this.profileList = profileList;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // activeProfileName is captured before importProfiles runs.
        this.activity.activeProfileName = this.activity.profileDb.getActiveProfileName();
		// Services and alarms count only while the system flag is also set; in that case
		// everything is cancelled by broadcast before importing and started again afterwards.
		if (PrefsStore.isSystemRunning(this.activity.context)
				&& (PrefsStore.isWifiServiceRunning(this.activity.context)
						|| PrefsStore.isScheduleAlarmRunning(this.activity.context) 
                        || PrefsStore.isTimeAlarmRunning(this.activity.context))){
			this.activity.sendBroadcast(new Intent(SettingConstants.stopCancelAllServiceAction));
			if (this.activity.profileDb.importProfiles(this.activity, this.activity.profiles, this.activity.wifiProfiles,
					this.activity.importMode, this.activity.xmlHandler)) {
				FileImportActivity.showToast(this.activity, R.string.str_import_succe);
				// Closing waits 1500 ms, posted to the looper of the thread that runs onClick.
				new Handler().postDelayed(new DelayedFinishTask(this), 1500);
			} else {
				FileImportActivity.showToast(this.activity, R.string.str_import_fail);
				this.activity.sendBroadcast(new Intent(SettingConstants.startAllServiceAction));
			}
		} else {
			if (this.activity.profileDb.importProfiles(this.activity, this.profileList, this.activity.wifiProfiles,
					this.activity.importMode, this.activity.xmlHandler)) {
				FileImportActivity.showToast(this.activity, R.string.str_import_succe);
				FileImportActivity.refreshAfterImport(this.activity);
				this.activity.finish();
			} else {
				FileImportActivity.showToast(this.activity, R.string.str_import_fail);
			}
		}
    }
}
