/*
 * Checks whether a named process is alive and puts the app's stored flags back to a starting
 * state. isAppRunning scans the ActivityManager's list of running processes by name. resetAll
 * works only through PrefsStore, writing one key per call.
 */
package com.lornevan.superprofile.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class AppProcessUtil {
    /**
     * True when any running process has exactly the package name "com.lornevan.superprofile". A
     * null process list counts as not running.
     */
    public static boolean isAppRunning(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningAppProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                // The match is exact and case-sensitive, so a process named
                // "com.lornevan.superprofile:remote" would not count.
                if (it.next().processName.equals("com.lornevan.superprofile")) {
                    return true;
                }
            }
        }
        return false;
    }

    // Restores the stored preferences to their initial values
    public static void resetAll(Context context) {
        // Each setter commits its own edit, so this is eighteen separate synchronous writes. Each
        // value written that has a getter in PrefsStore equals that getter's default for a missing
        // key. The interval, the pending-intent id and the isSystemRunning, isWifiServiceRun,
        // isTimeAlarmServiceRun and isScheduleAlarmServiceRun flags are left untouched.
        PrefsStore.setDefaultProfileSaved(context, false);
        PrefsStore.setAppRunning(context, false);
        PrefsStore.setFirstLogin(context, true);
        PrefsStore.setApplicationFirstRun(context, true);
        PrefsStore.setFirstScreenRun(context, false);
        PrefsStore.setCalendarName(context, "");
        PrefsStore.clearScheduleInvoked(context);
        PrefsStore.clearScheduleStop(context);
        PrefsStore.setManual(context, false);
        PrefsStore.setLastWifiName(context, "");
        PrefsStore.clearCalendarProfile(context);
        PrefsStore.setWifiProfile(context, false);
        PrefsStore.clearTimeProfile(context);
        PrefsStore.setInvokedWifiName(context, "");
        PrefsStore.setWifiServiceOperating(context, false);
        PrefsStore.setWifiChecked(context, false);
        PrefsStore.setWifiEnableState(context, false);
        PrefsStore.setProfileEnabled(context, false);
    }
}
