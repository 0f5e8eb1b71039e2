/*
 * On boot completion, resets the app's process state through AppProcessUtil if the app was marked
 * running, then launches FirstScreen when the autorun preference is on. Any other action is only
 * logged.
 */
package com.lornevan.superprofile.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lornevan.superprofile.FirstScreen;
import com.lornevan.superprofile.core.AppProcessUtil;
import com.lornevan.superprofile.core.PrefsStore;

public class StartAutoRun extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
		Log.d("target","***** Start boot :  PREFERENCES_AUTORUN = " +preferences.getBoolean("autorun", false) + "  **********");
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			
			
			if(PrefsStore.isAppRunning(context)){
				AppProcessUtil.resetAll(context);
			}
			if ( preferences.getBoolean("autorun", false)) {
				Intent startIntent = new Intent(context, FirstScreen.class);
				// A receiver context has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			}
		}
	}
}
